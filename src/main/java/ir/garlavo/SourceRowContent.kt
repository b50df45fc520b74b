/*
 * Draws the trailing controls of a source row: up and down arrows that reorder it through
 * SourceStore, and a delete button that only marks the source for removal. The move actions write
 * the reloaded list into the shared sources state, which re-enables or disables the arrows on the
 * next composition. Removal goes through removeTarget so whatever reads that state can act on it,
 * and the delete button appears only for sources that are not built in.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SourceRowContent(
    private val index: Int,
    private val source: ListSource,
    private val context: Context,
    private val kind: SourceKind,
    private val sources: MutableState<List<ListSource>>,
    private val removeTarget: MutableState<ListSource?>,
) {
    @Composable
    operator fun invoke() {
        Row {
            IconButton(
                MoveUpAction(context, kind, source, sources),
                Modifier.size(40.dp),
                enabled = index > 0,
                content = { Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null) },
            )
            // Down is disabled on the last row: with three sources lastIndex is 2, so only the row
            // at index 2 has it off, just as index 0 has up off.
            IconButton(
                MoveDownAction(context, kind, source, sources),
                Modifier.size(40.dp),
                enabled = index < sources.value.lastIndex,
                content = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
            )
            // Built-in sources can be reordered but not removed.
            if (!source.builtIn) {
                // Remembered per source, so the same RemoveAction is reused across recompositions
                // until the source changes, while the move actions are rebuilt each time.
                val onRemove = remember(source) { RemoveAction(source, removeTarget) }
                IconButton(
                    onRemove,
                    Modifier.size(40.dp),
                    enabled = true,
                    content = { Icon(Icons.Filled.Delete, contentDescription = null) },
                )
            }
        }
    }
}
