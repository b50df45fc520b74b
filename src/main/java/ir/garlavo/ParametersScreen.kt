/*
 * Shows the effective query parameters as a sorted, searchable list and sends every change back
 * through update, which takes a function from the old GhostConfig to the new one. The list is
 * rebuilt from the config's added and removed parameter sets, then narrowed by the trimmed,
 * lowercased search text. Three boolean flags decide which of the add, restore and help dialogs is
 * drawn above the scaffold, and each dialog clears its own flag when it closes. Deletion is handed
 * to a shared removal state together with the config change to run, and each row asks that state
 * whether it is being removed.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Spellcheck
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Lets the user view, search, add, delete and restore the query parameters.
 * Each parameter gets a small Default/Custom hint.
 */
@Composable
fun ParametersScreen(
    config: GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onOpenSources: () -> Unit,
    onBack: () -> Unit,
) {
    // These use plain remember, so the search text and dialog flags start over whenever this
    // composable leaves composition.
    var query by remember { mutableStateOf("") }
    var showAdd by remember { mutableStateOf(false) }
    var showRestore by remember { mutableStateOf(false) }
    var showHelp by remember { mutableStateOf(false) }
    // One removal state serves every row, so several parameters can be in the middle of removal at
    // once.
    val removal = rememberRemovalState()

    // Recomputed only when the added or removed sets change. Sorting gives the list a fixed
    // alphabetical order instead of whatever order effectiveParameters returns.
    val parameters = remember(config.addedParameters, config.removedParameters) {
        config.effectiveParameters().sorted()
    }
    // For example, "  Utm " becomes "utm". Only the query is lowercased; names are matched as
    // stored, so a stored uppercase letter will not match.
    val q = query.trim().lowercase()
    val filtered = remember(parameters, q) {
        // An empty query keeps every parameter. Otherwise this is a substring match, so "id" keeps
        // a name such as "xid".
        if (q.isEmpty()) parameters else parameters.filter { it.contains(q) }
    }

    // normalize returns null for a bare "*", even with surrounding spaces, and otherwise uses
    // GhostConfig.normalizeParameter. exists checks the full effective set rather than the
    // filtered list, so a duplicate hidden by the current search still counts as existing.
    if (showAdd) {
        AddEntryDialog(
            title = stringResource(R.string.title_add_parameter),
            hint = stringResource(R.string.hint_parameter_name),
            note = stringResource(R.string.note_parameter_wildcard),
            invalidMsg = stringResource(R.string.msg_invalid_parameter),
            existsMsg = stringResource(R.string.msg_already_exists),
            normalize = { raw ->
                // A lone wildcard is rejected as invalid.
                if (raw.trim() == "*") null else GhostConfig.normalizeParameter(raw)
            },
            exists = { it in config.effectiveParameters() },
            onConfirm = {
                update { g -> g.addParameter(it) }
                showAdd = false
            },
            onDismiss = { showAdd = false },
        )
    }

    // Confirming applies restoreDefaultParameters through update and then closes the dialog.
    // Cancel and an outside tap only close it and leave the config unchanged.
    if (showRestore) {
        RestoreDefaultsDialog(
            message = stringResource(R.string.dialog_restore_defaults_for_parameters),
            onConfirm = {
                update { it.restoreDefaultParameters() }
                showRestore = false
            },
            onDismiss = { showRestore = false },
        )
    }

    // The sections appear in this order. The last one reuses the help strings for rule testing
    // instead of strings specific to parameters.
    if (showHelp) {
        GuideDialog(
            title = R.string.title_params_help,
            sections = listOf(
                GuideSection(R.string.help_params_what_title, R.string.help_params_what_body),
                GuideSection(R.string.help_params_add_title, R.string.help_params_add_body),
                GuideSection(R.string.help_params_delete_title, R.string.help_params_delete_body),
                GuideSection(R.string.help_params_update_title, R.string.help_params_update_body),
                GuideSection(R.string.help_params_priority_title, R.string.help_params_priority_body),
                GuideSection(R.string.help_rules_test_title, R.string.help_rules_test_body),
            ),
            onDismiss = { showHelp = false },
        )
    }

    // The top bar actions only set flags or call onOpenSources. The floating button opens the add
    // dialog, so every config change starts from a dialog or from a row's delete button.
    ScreenScaffold(
        title = stringResource(R.string.title_my_parameters),
        onBack = onBack,
        actions = { ListScreenActions(onHelp = { showHelp = true }, onOpenSources = onOpenSources, onRestore = { showRestore = true }) },
        fab = { AddFab(onClick = { showAdd = true }) },
    ) { inner ->
        Box(Modifier.padding(inner).fillMaxSize()) {
            // The 96.dp bottom padding lets the last row scroll out from under the extended
            // floating button.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 96.dp),
            ) {
                // The search field is the first list item, so it scrolls away with the rows. Its
                // fixed key keeps it from being confused with a parameter row.
                item(key = "search", contentType = "search") {
                    SearchField(query) { query = it }
                }

                // Drawn both when there are no parameters at all and when the search matches
                // nothing. It sits below the search field, so the query can still be edited.
                if (filtered.isEmpty()) {
                    item(key = "empty", contentType = "empty") {
                        EmptyState(
                            icon = Icons.Outlined.Spellcheck,
                            title = stringResource(R.string.empty_parameters),
                            message = stringResource(R.string.empty_no_match),
                        )
                    }
                }

                // Each key is the parameter name itself, and LazyColumn requires keys to be unique
                // within the list.
                items(filtered, key = { it }, contentType = { "parameter" }) { param ->
                    val isDefault = param in DefaultParameters.SET
                    // While removal reports this name as being removed, the row is drawn in its
                    // removing state.
                    RemovableRow(
                        isRemoving = removal.isRemoving(param),
                    ) {
                        // The delete button passes the removeParameter update to removal.remove
                        // instead of calling update directly, so the removal state controls when
                        // the config change is made.
                        ListItem(
                            colors = ghostListItemColors(),
                            modifier = Modifier.ghostListRow(),
                            headlineContent = {
                                Text(
                                    text = param,
                                    maxLines = 1,
                                )
                            },
                            supportingContent = {
                                Text(
                                    stringResource(if (isDefault) R.string.label_default else R.string.label_custom),
                                )
                            },
                            trailingContent = {
                                IconButton(onClick = {
                                    removal.remove(param) { update { g -> g.removeParameter(param) } }
                                }) { Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.action_delete)) }
                            },
                        )
                    }
                }
            }
        }
    }
}
