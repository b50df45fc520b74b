/*
 * Draws a switch bound to the shared show-system flag; remember keeps one SetShowSystem callback
 * across recompositions, so writes land in the same state the switch reads.
 */
package ir.garlavo

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ShowSystemSwitch(private val showSystem: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Switch(
            checked = showSystem.value,
            onCheckedChange = remember { SetShowSystem(showSystem) },
        )
    }
}
