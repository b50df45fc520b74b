package ir.garlavo

// onToggle callbacks for per-app settings

internal class PerAppToggle(
    private val update: ((GhostConfig) -> GhostConfig) -> Unit,
) : (Boolean) -> Unit {
    /**
     * Only perAppEnabled changes; copy keeps every other field of the current config.
     */
    override fun invoke(on: Boolean) {
        update { it.copy(perAppEnabled = on) }
    }
}
