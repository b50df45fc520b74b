/*
 * Builds a screen for picking installed apps. loadApps reads the package list on the IO
 * dispatcher, drops this app, marks bare system apps as hidden, and sorts the apps chosen at entry
 * first, then by label. AppPickerScreen loads that list once, prewarms its icons, and filters it
 * by the search text and the system toggle before AppPickerCrossfadeContent draws it. AppIcon
 * paints from IconCache when it can, and otherwise loads the icon on IconCache.dispatcher.
 */
package ir.garlavo

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadApps(context: Context, chosen: Set<String>) =
    withContext(Dispatchers.IO) {
        val pm = context.packageManager
        @Suppress("DEPRECATION")
        runCatching {
            pm.getInstalledApplications(0)
                .filter { it.packageName != context.packageName }
                .map { info ->
                    val systemApp = info.flags and ApplicationInfo.FLAG_SYSTEM != 0
                    val updatedSystemApp = info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                    // A failed launcher lookup for one package counts as no launcher, so it cannot
                    // empty the whole list.
                    val hasLauncher = runCatching { pm.getLaunchIntentForPackage(info.packageName) != null }
                        .getOrDefault(false)
                    // Only a system app that was never updated and has no launcher intent counts
                    // as hidden; a system app with a launcher activity stays visible.
                    AppEntry(
                        packageName = info.packageName,
                        label = info.loadLabel(pm).toString(),
                        hiddenSystem = systemApp && !updatedSystemApp && !hasLauncher,
                    )
                }
        }.getOrDefault(emptyList())
            .sortedWith(compareByDescending<AppEntry> { it.packageName in chosen }.thenBy { it.label })
    }

@Composable
internal fun AppIcon(packageName: String, modifier: Modifier = Modifier) {
    // Memory-cache hit paints synchronously — no placeholder frame for icons loaded before.
    val cached = IconCache.get(packageName)
    if (cached != null) {
        Image(bitmap = cached, contentDescription = null, modifier = modifier)
        return
    }
    val context = LocalContext.current
    // Keyed on packageName, so the load restarts when it changes. Until the load finishes the
    // value is null, and an empty Box with the same modifier holds the space.
    val bitmap by produceState<androidx.compose.ui.graphics.ImageBitmap?>(null, packageName) {
        value = withContext(IconCache.dispatcher) { loadAppIcon(context, packageName) }
    }
    bitmap?.let { Image(bitmap = it, contentDescription = null, modifier = modifier) }
        ?: Box(modifier)
}

@Composable
fun AppPickerScreen(
    bypass: Boolean,
    selected: Set<String>,
    onToggle: (String) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Without keys, remember keeps the first selected set. Later toggles therefore neither reorder
    // the list nor hide a just-deselected system app.
    val selectedSnapshot = remember { selected } // load chosen apps first, even off-filter
    var apps by remember { mutableStateOf<List<AppEntry>?>(null) }
    var query by remember { mutableStateOf("") }
    var showSystem by remember { mutableStateOf(false) }
    // The Unit key runs the load once while the screen stays in composition.
    LaunchedEffect(Unit) { apps = loadApps(context, selectedSnapshot) }
    // Prewarm icons of the freshly-loaded list on the icon dispatcher.
    LaunchedEffect(apps) {
        apps?.let { list ->
            withContext(IconCache.dispatcher) { prewarmIcons(list, context) }
        }
    }

    val loaded = apps
    val needle = query.trim().lowercase()
    // This stays null until loading ends, which is what the crossfade below switches on.
    val visible = remember(loaded, needle, showSystem) {
        loaded?.filter { app ->
            (showSystem || !app.hiddenSystem || app.packageName in selectedSnapshot) &&
                (needle.isEmpty() ||
                    app.label.lowercase().contains(needle) ||
                    app.packageName.lowercase().contains(needle))
        }
    }

    ScreenScaffold(
        title = stringResource(if (bypass) R.string.title_pick_bypass else R.string.title_pick_per_app),
        onBack = onBack,
    ) { inner ->
        Box(Modifier.padding(inner).fillMaxSize()) {
            // While loading, the content gets null rather than a stale list.
            Crossfade(visible == null, label = "apps-loading") { loading ->
                AppPickerCrossfadeContent(
                    visible = visible.takeUnless { loading },
                    showSystem = showSystem,
                    query = query,
                    onQueryChange = { query = it },
                    onShowSystemChange = { showSystem = it },
                    selected = selected,
                    onToggle = onToggle,
                )
            }
        }
    }
}
