/*
 * Test tags that the screens put on views a test looks up.
 */
package ir.garlavo

internal object TestTags {
    const val SITE_RULES_HELP = "site_rules_help"
}
