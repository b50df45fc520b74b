/*
 * Tests ConfigJson, which reads a settings file and applies it. `parse` returns either Success
 * carrying ImportData or Error carrying a Failure reason; the two helpers cast to whichever result
 * a case expects and throw otherwise. `merge` and `overwrite` each combine an ImportData with the
 * current GhostConfig into a new config.
 */
package ir.garlavo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The import file checks and the two ways of applying it. */
@RunWith(RobolectricTestRunner::class)
class ImportRulesTest {
    private fun failure(text: String) = (ConfigJson.parse(text) as ConfigJson.ParseResult.Error).reason
    private fun data(text: String) = (ConfigJson.parse(text) as ConfigJson.ParseResult.Success).data

    @Test
    fun filesThatCannotBeTrustedAreRefusedWithTheirReason() {
        // A top-level array is not JSON; a missing version or a string version is the wrong
        // structure; version 2 is unsupported; a known section of the wrong type or no known
        // section is the wrong structure.
        assertEquals(ConfigJson.Failure.NOT_JSON, failure("[1, 2]"))
        assertEquals(ConfigJson.Failure.WRONG_STRUCTURE, failure("""{"redirect_rules": []}"""))
        assertEquals(ConfigJson.Failure.WRONG_STRUCTURE, failure("""{"version": "1", "redirect_rules": []}"""))
        assertEquals(ConfigJson.Failure.UNSUPPORTED_VERSION, failure("""{"version": 2, "redirect_rules": []}"""))
        assertEquals(ConfigJson.Failure.WRONG_STRUCTURE, failure("""{"version": 1, "other": []}"""))
        assertEquals(ConfigJson.Failure.WRONG_STRUCTURE, failure("""{"version": 1, "exceptions": "a.com"}"""))
    }

    @Test
    fun unusableEntriesAreSkippedAndCounted() {
        // A leading byte-order mark is accepted. Trace: "nope", 3 and "a.com" are skipped (3), and
        // the one valid rule is counted in `total`.
        val d = data("\uFEFF" + """{"version": 1, "redirect_rules": ["^https?://a/(.+)", "nope", 3], "exceptions": ["a.com"]}""")
        assertEquals(setOf("^https?://a/(.+)"), d.redirectRules)
        // The blank STRICT_DOMAIN pattern refuses every domain.
        assertEquals(emptySet<String>(), d.exceptionDomains)
        assertEquals(1, d.total)
        assertEquals(3, d.skipped)
        // 1001 rules are capped at 1000, and the extra one counts as skipped.
        val many = data("""{"version": 1, "redirect_rules": [${(1..1001).joinToString(",") { "\"^https?://r$it/(.+)\"" }}]}""")
        assertEquals(1000, many.redirectRules!!.size)
        assertEquals(1, many.skipped)
    }

    @Test
    fun mergeAddsToTheListsAndOverwriteReplacesTheSectionsPresent() {
        val current = GhostConfig(
            redirectRules = setOf("^https?://old/(.+)"),
            siteRules = mapOf("a.com" to SiteRule(keep = setOf("k"))),
            removedParameters = setOf("fbclid"),
        )
        val incoming = ConfigJson.ImportData(
            parameters = setOf("fbclid", "my_tag"),
            exceptionDomains = null,
            siteRules = mapOf("a.com" to SiteRule(strip = setOf("s"))),
            redirectRules = setOf("^https?://new/(.+)"),
            skipped = 0,
        )
        // Merge appends new redirect rules after the old ones. Rules for the same domain join keep
        // and strip. An incoming "fbclid" undoes its removal, and "my_tag" becomes an added name.
        val merged = ConfigJson.merge(current, incoming)
        assertEquals(listOf("^https?://old/(.+)", "^https?://new/(.+)"), merged.redirectRules.toList())
        assertEquals(SiteRule(keep = setOf("k"), strip = setOf("s")), merged.siteRules["a.com"])
        assertTrue(merged.removedParameters.isEmpty())
        assertEquals(setOf("my_tag"), merged.addedParameters)

        // Overwrite replaces each section the file has. A null section, as exceptions here, keeps
        // the current value. For parameters, every default the file lacks ends up removed.
        val replaced = ConfigJson.overwrite(current, incoming)
        assertEquals(setOf("^https?://new/(.+)"), replaced.redirectRules)
        assertEquals(SiteRule(strip = setOf("s")), replaced.siteRules["a.com"])
        assertEquals(DefaultParameters.SET - "fbclid", replaced.removedParameters)
        assertEquals(current.exceptionDomains, replaced.exceptionDomains)
    }
}
