/*
 * The start page of the settings. It holds the switches for per-app scope, bypass and redirect
 * unwrapping, the rows that open every other page, and the backup rows. Export writes the config
 * to a JSON file the user creates; import reads a chosen file, stages it, and asks whether it
 * replaces the current lists (overwrite) or is merged into them, then reports the counts in a
 * snackbar. Every change goes through update.
 */
package ir.garlavo

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
internal fun SettingsHomeScreen(
    config: GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onClose: () -> Unit,
    setScreen: (SettingsScreen) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // Set by a successful import read; while set, the overwrite-or-merge dialog is shown.
    val pendingImport = remember { mutableStateOf<ConfigJson.ImportData?>(null) }

    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch { exportConfigAndNotify(snackbar, context, config, uri) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importConfigFile(snackbar, context, uri, pendingImport) }
    }

    // Clears the staged data first, so the dialog closes and a second tap applies nothing.
    fun applyImport(overwrite: Boolean): Job {
        val pending = pendingImport.value
        pendingImport.value = null
        return scope.launch {
            if (pending == null) return@launch
            update(ImportApplier(overwrite, pending))
            showImportResult(context, pending, snackbar)
        }
    }

    if (pendingImport.value != null) {
        AlertDialog(
            onDismissRequest = { pendingImport.value = null },
            title = { Text(stringResource(R.string.title_import_dialog)) },
            text = { Text(stringResource(R.string.msg_import_dialog) + "\n\n" + stringResource(R.string.msg_import_dialog_hint)) },
            confirmButton = { TextButton(onClick = ApplyImportTrue(::applyImport)) { Text(stringResource(R.string.btn_yes)) } },
            dismissButton = { TextButton(onClick = ApplyImportFalse(::applyImport)) { Text(stringResource(R.string.btn_no)) } },
        )
    }

    ScreenScaffold(
        title = stringResource(R.string.app_name),
        onBack = onClose,
        snackbarHost = { SnackbarHost(snackbar) },
    ) { inner ->
        Column(Modifier.padding(inner).fillMaxSize().verticalScroll(rememberScrollState())) {
            HomeSection(R.string.title_section_per_app)
            SwitchRow(R.string.title_per_app_enable, R.string.desc_per_app_enable, config.perAppEnabled, PerAppToggle(update))
            with(PerAppRow(config, setScreen)) { Content() }
            SwitchRow(R.string.title_bypass_mode, R.string.desc_bypass_mode, config.bypassEnabled) { on ->
                update { it.copy(bypassEnabled = on) }
            }
            with(BypassRow(config, setScreen)) { Content() }

            HomeSection(R.string.title_section_links)
            NavRow(R.string.title_my_parameters, R.string.desc_my_parameters, ParametersClick(setScreen))
            NavRow(R.string.title_exceptions, R.string.desc_exceptions, ExceptionsClick(setScreen))
            NavRow(R.string.title_site_rules, R.string.desc_site_rules, { setScreen(SettingsScreen.SITE_RULES) })
            // The row opens the rules; its switch turns unwrapping on or off.
            NavRow(R.string.title_redirect, R.string.desc_redirect, { setScreen(SettingsScreen.REDIRECT_RULES) }) {
                Switch(checked = config.redirectUnwrap, onCheckedChange = { on -> update { it.copy(redirectUnwrap = on) } })
            }
            NavRow(R.string.title_link_test, R.string.desc_link_test, { setScreen(SettingsScreen.LINK_TEST) })

            HomeSection(R.string.title_section_backup)
            NavRow(R.string.title_export_json, R.string.desc_export_json, ExportClick(exportLauncher))
            NavRow(R.string.title_import_json, R.string.desc_import_json, ImportClick(importLauncher))
        }
    }
}

@Composable
private fun HomeSection(title: Int) =
    SectionLabel(stringResource(title), Modifier.padding(start = 24.dp, end = 24.dp, top = 20.dp, bottom = 4.dp))

@Composable
private fun NavRow(title: Int, desc: Int, onClick: () -> Unit, trailing: (@Composable () -> Unit)? = null) {
    ListItem(
        headlineContent = { Text(stringResource(title)) },
        supportingContent = { Text(stringResource(desc)) },
        trailingContent = trailing,
        modifier = Modifier.ghostListRow().clickable(onClick = onClick),
        colors = ghostListItemColors(),
    )
}

/** The whole row flips the switch. */
@Composable
private fun SwitchRow(title: Int, desc: Int, checked: Boolean, onChange: (Boolean) -> Unit) =
    NavRow(title, desc, { onChange(!checked) }) { Switch(checked = checked, onCheckedChange = onChange) }
