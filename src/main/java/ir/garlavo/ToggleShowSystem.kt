/*
 * Flips the shared show-system flag on each call, so true becomes false and back.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

internal class ToggleShowSystem(private val showSystem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSystem.value = !showSystem.value
    }
}
