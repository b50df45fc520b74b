/*
 * Builds the body of the sources LazyColumn as a function object: one fixed note row, then one row
 * per source in list order. Every source row gets the same shared states (sources, busyId,
 * refresh, removeTarget) along with the context, scope, snackbar and update callback, so a row can
 * read and write the same state that the list itself reads.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Content of the sources `LazyColumn`: a note item, then one item per source. */
internal class SourcesListContent(
    private val descRes: Int,
    private val sources: MutableState<List<ListSource>>,
    private val busyId: MutableState<String>,
    private val refresh: MutableState<Int>,
    private val context: Context,
    private val kind: SourceKind,
    private val scope: CoroutineScope,
    private val update: ((GhostConfig) -> GhostConfig) -> Unit,
    private val snackbar: SnackbarHostState,
    private val removeTarget: MutableState<ListSource?>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // The literal key "note" must not equal any source id, because keys must be unique across
        // all items in one LazyColumn.
        lazyColumn.item(key = "note") {
            SourcesNoteContent(descRes)
        }
        // Reading sources.value inside this scope ties the rows to that state, so assigning a new
        // list rebuilds them.
        val list = sources.value
        lazyColumn.itemsIndexed(
            items = list,
            key = { _, source -> source.id },
        ) { index, source ->
            SourcesItemContent(
                index = index,
                source = source,
                busyId = busyId,
                refresh = refresh,
                context = context,
                kind = kind,
                scope = scope,
                update = update,
                snackbar = snackbar,
                sourcesState = sources,
                removeTarget = removeTarget,
            )
        }
    }
}
