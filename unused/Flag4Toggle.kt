/*
 * Toggle callback that changes only stripFlagFour on the current config.
 */
package ir.garlavo

internal class Flag4Toggle(
    private val update: ((GhostConfig) -> GhostConfig) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        update { it.copy(stripFlagFour = on) }
    }
}
