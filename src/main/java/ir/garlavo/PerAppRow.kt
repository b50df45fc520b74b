/*
 * Shows a settings row with the number of per-app packages in the config, and opens the per-app
 * picker when tapped.
 */
package ir.garlavo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

internal class PerAppRow(
    private val config: GhostConfig,
    private val onNavigate: (SettingsScreen) -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        ValueRow(
            label = stringResource(R.string.label_choose_apps),
            value = countLabel(config.perAppPackages.size),
            onClick = remember(onNavigate) {{ onNavigate(SettingsScreen.PICK_PER_APP) }},
        )
    }
}
