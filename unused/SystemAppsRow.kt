/*
 * Draws one list row where both a click anywhere on the row and its trailing switch change the
 * shared show-system flag. The row click flips it via ToggleShowSystem and the switch sets it
 * through ShowSystemSwitch, so both stay in step.
 */
package ir.garlavo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** Single full-width row with a trailing switch — clicking anywhere toggles. */
internal class SystemAppsRow(private val showSystem: MutableState<Boolean>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The trailing slot builds a new ShowSystemSwitch on each composition, and that switch
        // remembers its own callback.
        ListItem(
            headlineContent = AppPickerComposables.showSystemHeadline,
            modifier = Modifier
                .ghostListRow()
                .clickable(onClick = remember { ToggleShowSystem(showSystem) }),
            trailingContent = { ShowSystemSwitch(showSystem)() },
            colors = ghostListItemColors(),
        )
    }
}
