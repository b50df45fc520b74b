/*
 * Maps a site-rule entry to its domain key and ignores the rule.
 */
package ir.garlavo

private object SiteRulesScreenKeyLabel : (Map.Entry<String, SiteRule>) -> String {
    override fun invoke(it: Map.Entry<String, SiteRule>) = it.key
}
