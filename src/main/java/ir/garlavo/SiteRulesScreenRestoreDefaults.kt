/*
 * A single shared config transform that delegates to restoreDefaultSiteRules.
 */
package ir.garlavo

internal object SiteRulesScreenRestoreDefaults : (GhostConfig) -> GhostConfig {
    override fun invoke(it: GhostConfig) = it.restoreDefaultSiteRules()
}
