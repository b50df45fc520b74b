/*
 * No-argument click action that navigates to the parameters settings screen.
 */
package ir.garlavo

internal class ParametersClick(
    private val onNavigate: (SettingsScreen) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigate(SettingsScreen.PARAMETERS)
}
