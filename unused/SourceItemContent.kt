/*
 * Composes one row of the source list for a lazy list position. It reads the source at that index,
 * the shared busy id and a refresh counter; the counter keys a cached read of the last-update time
 * from SourceStore, so bumping it re-reads the timestamp. Clicking hands the source to
 * SourceClickAction with the states it needs, and the row is clickable only while no source is
 * busy. The parts are then placed in a ListItem with headline, supporting text, status icon and
 * controls.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope

class SourceItemContent(
    private val items: List<ListSource>,
    private val busyIdState: MutableState<String?>,
    private val refreshState: MutableState<Int>,
    private val context: Context,
    private val kind: SourceKind,
    private val coroutineScope: CoroutineScope,
    private val update: Function1<Any?, Any?>,
    private val snackbar: SnackbarHostState,
    private val sourcesState: MutableState<List<ListSource>>,
    private val removeTargetState: MutableState<ListSource?>,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        val source = items[p2]
        // True only for the source currently being updated; it switches the leading icon to a
        // spinner.
        val align = busyIdState.value == source.id
        val watch = refreshState.value
        // Re-read the stored timestamp whenever a refresh is signalled.
        val updated = remember(watch, source.id) {
            SourceStore.lastUpdated(context, kind, source.id)
        }
        // A stored time of 0 or less means never updated; otherwise it is formatted with a medium
        // date and short time.
        val time = if (updated > 0L) {
            stringResource(
                R.string.label_last_updated,
                DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                ).format(Date(updated)),
            )
        } else {
            stringResource(R.string.label_never_updated)
        }
        val list = ghostListItemColors()
        // Animates the row to its new slot when the list is reordered by the move buttons.
        val list2 = with(p1) { Modifier.animateItemPlacement() }
        val mod = ghostListRow(list2).clickable(
            busyIdState.value == null,
            onClick = SourceClickAction(
                source,
                coroutineScope,
                busyIdState,
                update,
                context,
                kind,
                snackbar,
                refreshState,
            ),
        )
        val supporting = SourceSupporting(source, time)
        val trailing = SourceRowContent(
            p2,
            source,
            context,
            kind,
            sourcesState,
            removeTargetState,
        )
        ListItem(
            headlineContent = { SourceHeadline(source)() },
            modifier = mod,
            supportingContent = { supporting() },
            leadingContent = { SourcesUpdateIcon(align)() },
            trailingContent = { trailing() },
            colors = list,
        )
    }
}
