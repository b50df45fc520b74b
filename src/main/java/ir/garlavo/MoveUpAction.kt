/*
 * Moves one source up by passing an offset of -1 to SourceStore, then reloads that kind's list
 * into the shared state so the rows recompose.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.runtime.MutableState

internal class MoveUpAction(
    private val context: Context,
    private val kind: SourceKind,
    private val source: ListSource,
    private val sources: MutableState<List<ListSource>>,
) : () -> Unit {
    override fun invoke() {
        SourceStore.move(context, kind, source.id, -1)
        sources.value = SourceStore.sources(context, kind)
    }
}
