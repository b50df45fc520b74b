/*
 * Marks a source for removal by putting it into shared state; it deletes nothing itself.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

internal class RemoveAction(
    private val source: ListSource,
    private val removeTarget: MutableState<ListSource?>,
) : () -> Unit {
    override fun invoke() {
        removeTarget.value = source
    }
}
