/*
 * Config transform for pending import data that overwrites the current config when overwrite is
 * true and merges into it otherwise.
 */
package ir.garlavo

internal class ImportApplier(
    private val overwrite: Boolean,
    private val pending: ConfigJson.ImportData,
) : (GhostConfig) -> GhostConfig {
    override fun invoke(current: GhostConfig): GhostConfig =
        if (overwrite) ConfigJson.overwrite(current, pending)
        else ConfigJson.merge(current, pending)
}
