/*
 * Copies the config with domain mapped to rule, replacing any existing entry for that domain.
 */
package ir.garlavo

private class SiteRulesScreenAddRule(private val domain: String, private val rule: SiteRule) :
    (GhostConfig) -> GhostConfig {
    override fun invoke(it: GhostConfig) = it.copy(siteRules = it.siteRules + (domain to rule))
}
