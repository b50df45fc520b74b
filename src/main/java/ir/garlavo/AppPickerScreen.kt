/*
 * Shows a searchable, checkable list of installed apps for choosing package names, with the title
 * and the row status text switched by the bypass flag. AppPickerScreen loads entries once through
 * loadApps on the IO dispatcher, then hands them to AppPickerPreloader on IconCache.dispatcher, and
 * crossfades a spinner in while the list is still null. Search text and the system-app toggle
 * filter the loaded list in memory. Taps only call onToggle, so the caller owns the selection and
 * passes it back in as selected. AppIcon draws from IconCache when it has a hit and otherwise
 * decodes through AppIconLoader off the main thread.
 */
package ir.garlavo

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Full-screen app picker, used for both picking the bypass set and the per-app
 * allow-list. [bypass] picks the title; [selected] is shared (bypass set vs allow-list).
 */
@Composable
fun AppPickerScreen(
    bypass: Boolean,
    selected: Set<String>,
    onToggle: (String) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current

    // The selection as of entry: drives the ticked-first sort and keeps ticked
    // system apps visible while the screen is open.
    val pinned = remember { selected }
    // Apps list + icons load off the composition path so the screen can render
    // immediately.
    val apps = remember { mutableStateOf<List<AppEntry>?>(null) }
    // Holds the raw typed text, so the field shows exactly what was entered; trimming and
    // lowercasing happen only when the filter key is built below.
    val query = remember { mutableStateOf("") }
    // Starts false, so entries flagged hiddenSystem stay out of the list until the user ticks the
    // toggle, unless they are in pinned.
    val showSystem = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once while the screen stays in composition. It sorts by pinned
    // rather than the live selected set, so rows keep their places as the user ticks and unticks
    // them.
    LaunchedEffect(Unit) { apps.value = loadApps(context, pinned) }
    // Warm the shared icon cache off-main.
    LaunchedEffect(apps.value) {
        // The effect first runs while loading is still in progress, and it returns here at once.
        // It runs again when loadApps sets the list.
        val list = apps.value ?: return@LaunchedEffect
        withContext(IconCache.dispatcher) { AppPickerPreloader(list, context)() }
    }

    // Loading is encoded in `list == null` (flows straight into computing
    // `filtered`), so the loading state can't disagree with the inputs the list
    // filters on.
    val list = apps.value
    // For example, a typed "  Cam " becomes "cam", which matches a label "Camera" or any package
    // name containing "cam".
    val q = query.value.trim().lowercase()
    // Recomputed only when the loaded list, the normalized query or the toggle changes. Visibility
    // tests pinned, the selection as of entry, so ticking or unticking a row never adds it to or
    // removes it from the filtered list.
    val filtered = remember(list, q, showSystem.value) {
        list?.filter { entry ->
            // Always show ticked apps even if currently hidden by the system
            // toggle, so their state is reviewable/revocable.
            val vis = showSystem.value || !entry.hiddenSystem || entry.packageName in pinned
            // Both sides are lowercased, so the match ignores case. An empty query matches every
            // visible entry.
            val match = q.isEmpty() ||
                entry.label.lowercase().contains(q) ||
                entry.packageName.lowercase().contains(q)
            vis && match
        }
    }

    // The inner padding from ScreenScaffold is applied to the Box, so content starts below the
    // bar.
    ScreenScaffold(
        title = stringResource(if (bypass) R.string.title_pick_bypass else R.string.title_pick_per_app),
        onBack = onBack,
    ) { inner ->
        Box(modifier = Modifier.padding(inner).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The target is only a Boolean, so the crossfade runs once, from spinner to list.
            // Later filter changes update the list in place without a fade.
            Crossfade(targetState = filtered == null, label = "apps-loading") { showSpinner ->
                if (showSpinner) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // The list branch runs only when showSpinner is false, which means filtered
                    // was non-null.
                    val list = filtered!!
                    val panelColor = MaterialTheme.colorScheme.surfaceContainerHigh
                    // Grouped segments: round ends, dividers inside.
                    val groupShape = RoundedCornerShape(16.dp)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 8.dp),
                    ) {
                        // The header shows the number of rows that pass the current filter, as a
                        // bare number.
                        item {
                            SectionLabel(
                                text = "${list.size}",
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                            )
                        }
                        item {
                            OutlinedTextField(
                                value = query.value,
                                onValueChange = { query.value = it },
                                placeholder = { Text(stringResource(R.string.search_apps_hint)) },
                                leadingIcon = {
                                    Icon(Icons.Filled.Search, contentDescription = null)
                                },
                                singleLine = true,
                                shape = groupShape,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 4.dp),
                            )
                        }
                        item {
                            RowCheckbox(
                                label = stringResource(R.string.show_system_apps),
                                checked = showSystem.value,
                                onToggle = { showSystem.value = it },
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            )
                        }
                        // The header, search field and toggle stay above this message, so the user
                        // can still widen the filter.
                        if (list.isEmpty()) {
                            item {
                                Text(
                                    text = stringResource(R.string.no_results),
                                    modifier = Modifier.padding(24.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                        // Each package name keys its row, so rows keep their identity and state
                        // while filtering removes or adds neighbours.
                        itemsIndexed(list, key = { _, a -> a.packageName }) { index, entry ->
                            val isFirst = index == 0
                            // With a single result, both isFirst and isLast are true, and the
                            // first branch below takes that case.
                            val isLast = index == list.lastIndex
                            val rowModifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .then(when {
                                    // For three results, index 0 gets rounded top corners, index 1
                                    // square corners and index 2 rounded bottom corners. Together
                                    // they read as one 16dp panel. A single result gets all four
                                    // corners rounded.
                                    isFirst && isLast -> Modifier.clip(groupShape).background(panelColor)
                                    isFirst -> Modifier.clip(
                                        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                                    ).background(panelColor)
                                    isLast -> Modifier.clip(
                                        RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp)
                                    ).background(panelColor)
                                    else -> Modifier.background(panelColor)
                                })
                            Column(modifier = rowModifier) {
                                // The whole row is the tap target. The Checkbox has a null
                                // onCheckedChange, so it only displays state and every toggle goes
                                // through onToggle.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(AppRowShape)
                                        .clickable { onToggle(entry.packageName) }
                                        .padding(horizontal = 12.dp, vertical = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Fixed icon box keeps labels aligned while
                                    // icons stream in from the cache.
                                    AppIcon(
                                        entry.packageName,
                                        modifier = Modifier.size(40.dp).clip(CircleShape),
                                    )
                                    Column(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(horizontal = 12.dp),
                                    ) {
                                        Text(
                                            text = entry.label,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.bodyLarge,
                                        )
                                        // Subtitle shows the row's status.
                                        val (subText, subAccent) = when {
                                            // Reads the live selected set, not pinned, so the
                                            // subtitle updates as soon as the caller applies a
                                            // toggle. A selected status takes priority over the
                                            // system tag, and the package name is the fallback.
                                            entry.packageName in selected ->
                                                stringResource(
                                                    if (bypass) R.string.status_bypassed
                                                    else R.string.status_allowed
                                                ) to true
                                            entry.hiddenSystem ->
                                                stringResource(R.string.system_tag) to false
                                            else -> entry.packageName to false
                                        }
                                        Text(
                                            text = subText,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = if (subAccent) {
                                                MaterialTheme.colorScheme.primary
                                            } else {
                                                MaterialTheme.colorScheme.onSurfaceVariant
                                            },
                                        )
                                    }
                                    // Like the subtitle, the box reflects the caller's current
                                    // selection rather than the entry-time snapshot.
                                    Checkbox(
                                        checked = entry.packageName in selected,
                                        onCheckedChange = null,
                                    )
                                }
                                // Inset divider between rows (not above the first).
                                if (!isFirst) {
                                    // The divider sits at the top of every row except the first,
                                    // so n rows get n − 1 dividers, inset to start past the icon.
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 68.dp),
                                        color = MaterialTheme.colorScheme.outlineVariant,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The installed (non-self) apps, sorted ticked-first then A→Z. */
private suspend fun loadApps(context: Context, chosen: Set<String>): List<AppEntry> =
    withContext(Dispatchers.IO) {
        // Entries sort with ticked ones first, then by label. For chosen = {b.pkg}, labels
        // "Zed"(b.pkg), "Alpha" and "Beta" come out as Zed, Alpha, Beta.
        val pm = context.packageManager
        // Any failure while listing apps gives an empty list, so the screen shows the no-results
        // text instead of staying on the spinner.
        val entries = runCatching {
            // Flags 0 requests no extra metadata. The app's own package is dropped next, so it can
            // never be picked.
            pm.getInstalledApplications(0)
                .asSequence()
                .filter { it.packageName != context.packageName }
                .map { ai ->
                    // Genuine system app = system flag, NOT updated, and NO launcher.
                    val isSystem = ai.flags and ApplicationInfo.FLAG_SYSTEM != 0
                    // A preinstalled app that has been updated is treated as a user-visible app
                    // even though FLAG_SYSTEM is still set.
                    val isUpdated = ai.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                    // If the launch-intent lookup throws, the app counts as having no launcher.
                    // For example, a system-flagged, non-updated app with no launch intent becomes
                    // hiddenSystem, but once it is updated it does not.
                    val hasLauncher = runCatching {
                        pm.getLaunchIntentForPackage(ai.packageName) != null
                    }.getOrDefault(false)
                    // The label is resolved here, on the IO dispatcher, so search and sorting
                    // later use plain strings.
                    AppEntry(
                        packageName = ai.packageName,
                        label = ai.loadLabel(pm).toString(),
                        hiddenSystem = isSystem && !isUpdated && !hasLauncher,
                    )
                }
                .toList()
        }.getOrElse { emptyList() }
        // Ticked first, then A–Z.
        entries.sortedWith(compareByDescending<AppEntry> { it.packageName in chosen }.thenBy { it.label })
    }

/**
 * The app's own launcher icon, read from the shared icon cache; on a miss it is
 * decoded off-main and painted once loaded.
 */
@Composable
internal fun AppIcon(packageName: String, modifier: Modifier = Modifier) {
    // Read the warmed shared cache synchronously; only on a miss do we decode off-main.
    val cached = IconCache.get(packageName)
    // On a cache hit the bitmap is drawn straight away and no produceState or coroutine is created
    // for this row.
    if (cached != null) {
        Image(
            bitmap = cached,
            contentDescription = null,
            modifier = modifier,
        )
        return
    }
    val context = LocalContext.current
    // Keyed on packageName, so a recycled slot showing a different app restarts the load. It
    // starts at null, which draws the placeholder.
    val loaded by produceState<ImageBitmap?>(null, packageName) {
        // The decode runs on IconCache.dispatcher, the same dispatcher as the preload, so the main
        // thread never decodes icons. A null result leaves the placeholder in place.
        value = withContext(IconCache.dispatcher) {
            AppIconLoader(context, packageName)()
        }
    }
    // Transparent placeholder while the icon streams in.
    if (loaded != null) {
        Image(
            bitmap = loaded!!,
            contentDescription = null,
            modifier = modifier,
        )
    } else {
        // The empty Box takes the caller's modifier, so it keeps the icon's size and clip, and the
        // label does not shift when the bitmap arrives.
        Box(modifier = modifier)
    }
}
