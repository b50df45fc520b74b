/*
 * Copies the switch's reported checked value straight into the shared show-system flag.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

internal class SetShowSystem(private val showSystem: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        showSystem.value = value
    }
}
