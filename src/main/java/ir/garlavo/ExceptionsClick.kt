/*
 * No-argument click action that navigates to the exceptions settings screen.
 */
package ir.garlavo

internal class ExceptionsClick(
    private val onNavigate: (SettingsScreen) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigate(SettingsScreen.EXCEPTIONS)
}
