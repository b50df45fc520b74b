/*
 * Toggle callback that changes only stripSplashPreview on the current config.
 */
package ir.garlavo

internal class SplashPreviewToggle(
    private val update: ((GhostConfig) -> GhostConfig) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        update { it.copy(stripSplashPreview = on) }
    }
}
