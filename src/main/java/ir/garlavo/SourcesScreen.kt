/*
 * Shows the update sources for one SourceKind: the built-in entry plus user-added URLs, each
 * refreshable on its own, with a dialog to add URLs and a confirmation to remove custom ones. The
 * source list is held as Compose state loaded from SourceStore and is re-read from the store after
 * every add or remove. A refresh downloads the list on the IO dispatcher, passes the parsed data
 * through SourceUpdater.apply inside the caller's update callback, records the time in SourceStore and
 * reports the counts in a snackbar. Only one refresh runs at a time. Adding a source closes the
 * dialog and immediately starts a refresh of the new entry.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * A concrete, updatable-list screen.
 *
 * Shows the built-in entry plus any user-added sources, each of which can be
 * refreshed on its own, a way to add custom URLs, and a way to remove them.
 */
@Composable
fun SourcesScreen(
    kind: SourceKind,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    // Mutable source list for this screen; SourceStore is the source of truth.
    var sources by remember { mutableStateOf(SourceStore.sources(context, kind)) }
    // Shared by all rows: while non-null, runUpdate returns at once, so taps on other rows are
    // ignored until the running download finishes.
    var busyId by remember { mutableStateOf<String?>(null) } // id currently updating
    // Subtitles read lastUpdated straight from SourceStore, which is not Compose state, so this
    // counter is what makes the rows recompose after a refresh.
    var refreshStamp by remember { mutableStateOf(0) } // bump to recompose relative times
    var showAddDialog by remember { mutableStateOf(false) }
    var removeTarget by remember { mutableStateOf<ListSource?>(null) }

    // These are when expressions without an else branch, so each must cover every SourceKind; a
    // new kind will not compile until all three have a branch.
    val titleRes =
        when (kind) {
            SourceKind.PARAMETERS -> R.string.title_update_params
            SourceKind.EXCEPTIONS -> R.string.title_update_exceptions
            SourceKind.SITE_RULES -> R.string.title_update_site_rules
            SourceKind.REDIRECTS -> R.string.title_update_redirects
        }
    val descRes =
        when (kind) {
            SourceKind.PARAMETERS -> R.string.desc_update_params
            SourceKind.EXCEPTIONS -> R.string.desc_update_exceptions
            SourceKind.SITE_RULES -> R.string.desc_update_site_rules
            SourceKind.REDIRECTS -> R.string.desc_update_redirects
        }
    val urlNoteRes =
        when (kind) {
            SourceKind.PARAMETERS -> R.string.note_source_url_params
            SourceKind.EXCEPTIONS -> R.string.note_source_url_exceptions
            SourceKind.SITE_RULES -> R.string.note_source_url_site_rules
            SourceKind.REDIRECTS -> R.string.note_source_url_redirects
        }

    /**
     * Download a source on a background thread and hand the parsed result to the
     * shared update path. The message reports how many entries were actually added.
     */
    fun runUpdate(source: ListSource) {
        // Sets busyId synchronously before launching, so a second tap in the same frame already
        // sees it set.
        if (busyId != null) return
        busyId = source.id
        scope.launch {
            val msg =
                try {
                    // Fetch and parse run off the main thread; any failure escapes to the catch
                    // blocks below, which skips the config update and the timestamp.
                    val parsed = withContext(Dispatchers.IO) { SourceFetchParse(source, kind).parse() }
                    // Written from inside the update lambda and read after update returns, so it
                    // holds real counts only if update runs the lambda before returning; otherwise
                    // it stays at zero and the empty message is shown.
                    var result = UpdateResult(0, 0)
                    update { cfg ->
                        val (next, counts) = SourceUpdater.apply(kind, cfg, parsed)
                        result = counts
                        next
                    }
                    // Only reached after a successful fetch and update, so a failed refresh leaves
                    // the previous timestamp in the subtitle.
                    SourceStore.markUpdated(context, kind, source.id)
                    // Example: found 12 and added 3 gives the added message with 3; found 12 and
                    // added 0 gives the nothing-new message; found 0 gives the empty message
                    // whatever added is.
                    if (result.found == 0) {
                        context.getString(R.string.msg_update_empty, source.name)
                    } else if (result.added > 0) {
                        context.getString(R.string.msg_update_added, source.name, result.added)
                    } else {
                        context.getString(R.string.msg_update_none, source.name)
                    }
                } catch (ce: CancellationException) {
                    // Coroutine cancellation uses this exception type on the JVM, so it is
                    // rethrown here instead of being caught below and shown as a network error.
                    throw ce
                } catch (fe: FetchException) {
                    // HTTP failures include the status code in the message; the other three
                    // reasons each map to a fixed string.
                    when (fe.reason) {
                        FetchException.Reason.HTTP -> context.getString(R.string.err_update_http, fe.httpCode)
                        FetchException.Reason.TOO_LARGE -> context.getString(R.string.err_update_large)
                        FetchException.Reason.UNRECOGNIZED -> context.getString(R.string.err_update_format)
                        FetchException.Reason.NETWORK -> context.getString(R.string.err_update_network)
                    }
                } catch (_: Exception) {
                    // Any other exception is reported with the same wording as a network failure.
                    context.getString(R.string.err_update_network)
                }
            // Reached after success and after every handled error, so the row spinner clears and
            // other rows can refresh again.
            busyId = null
            refreshStamp++ // stamp may have changed → recompose the row subtitles
            snackbar.currentSnackbarData?.dismiss()
            snackbar.showSnackbar(msg)
        }
    }

    /** Add a user source and, if it was accepted, download it. */
    fun addSource(
        name: String,
        url: String,
    ) {
        // A null result means the store did not accept the source; the dialog closes either way,
        // but only an accepted source is listed and downloaded.
        val added = SourceStore.addCustom(context, kind, name, url)
        showAddDialog = false
        if (added != null) {
            // Reloads from the store rather than appending, so the displayed order and ids match
            // what SourceStore holds.
            sources = SourceStore.sources(context, kind)
            // Fetch the newly added source right away.
            runUpdate(added)
        }
    }

    if (showAddDialog) {
        AddSourceDialog(
            urlNote = stringResource(urlNoteRes),
            existing = sources,
            onAdd = ::addSource,
            onDismiss = { showAddDialog = false },
        )
    }

    // Set only from the onRemove of custom rows, so built-in entries never reach this
    // confirmation.
    removeTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { removeTarget = null },
            title = {},
            text = {
                Text(stringResource(R.string.msg_remove_source, target.name))
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        SourceStore.removeCustom(context, kind, target.id)
                        sources = SourceStore.sources(context, kind)
                        removeTarget = null
                    },
                ) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { removeTarget = null }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    ScreenScaffold(
        title = stringResource(titleRes),
        onBack = onBack,
        snackbarHost = { SnackbarHost(snackbar) },
        fab = {
            ExtendedFloatingActionButton(
                onClick = { showAddDialog = true },
                icon = {},
                text = {},
            )
        },
    ) { inner ->
        Box(Modifier.padding(inner).fillMaxSize()) {
            // The large bottom padding leaves room at the end of the list for the floating button
            // that sits over it.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 4.dp, bottom = 96.dp)) {
                item { InfoCard(stringResource(descRes)) }

                // Rows are keyed by id, so ids must be unique within the list; LazyColumn throws
                // on duplicate keys.
                items(sources, key = { it.id }) { source ->
                    // Read so the row subtitles recompose after an update.
                    @Suppress("UNUSED_EXPRESSION") refreshStamp
                    // Built-in names go through displayName, custom names are shown as typed;
                    // built-in rows get a null onRemove and so offer no removal.
                    UpdatableSourceEntry(
                        title = if (source.builtIn) displayName(context, source.name) else source.name,
                        subtitle = sourceSubtitle(host(source.url), SourceStore.lastUpdated(context, kind, source.id)),
                        busy = busyId == source.id,
                        onClick = { runUpdate(source) },
                        onRemove = if (source.builtIn) null else ({ removeTarget = source }),
                    )
                    HorizontalDivider(
                        Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
                    )
                }
            }
        }
    }
}

/** In-app "add source URL" dialog: a custom name plus a URL field validated inline. */
@Composable
private fun AddSourceDialog(
    urlNote: String,
    existing: List<ListSource>,
    onAdd: (name: String, url: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // This state lives inside the dialog, which leaves composition when showAddDialog is false, so
    // every opening starts with empty fields.
    var name by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    // Resolved during composition because stringResource cannot be called from confirm, which runs
    // in a click handler.
    val invalidMsg = stringResource(R.string.msg_invalid_source_url)
    val existsMsg = stringResource(R.string.msg_already_exists)

    // Checks run in order: URL validity first, then duplicates; the first failure sets err and
    // stops, and the name is passed trimmed even when empty.
    fun confirm() {
        val trimmed = url.trim()
        if (SourceCatalog.normalizeUrl(trimmed) == null) {
            err = invalidMsg
            return
        }
        // Already covered — don't add a second entry for the same list.
        if (existing.any { it.url.equals(trimmed, ignoreCase = true) }) {
            err = existsMsg
            return
        }
        onAdd(name.trim(), trimmed)
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {},
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = {},
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // Each edit clears err, so an error shows only until the user changes the URL
                // again.
                OutlinedTextField(
                    value = url,
                    onValueChange = {
                        url = it
                        err = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = {},
                    singleLine = true,
                    isError = err != null,
                    supportingText = { ErrorSupport(msg = err, note = urlNote) },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { confirm() }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
    )
}
