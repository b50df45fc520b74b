/*
 * Tests source handling without the UI. SourceCatalog turns typed addresses into https URLs, and
 * SourceParser picks a body's format. `SourceUpdater.parse` turns a body into entries or throws
 * FetchException, and `SourceUpdater.apply` merges parsed entries into a GhostConfig and reports
 * found and added counts. SourceStore keeps custom sources and their update times in the app's
 * storage, so its test adds, lists, marks and removes in that order.
 */
package ir.garlavo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Source addresses, formats and merging, as the sources pages use them. */
@RunWith(RobolectricTestRunner::class)
class SourceRulesTest {
    /**
     * A custom parameters source; `reason` copies it with each kind it tests.
     */
    private val custom = ListSource("c1", "mine", "https://x/list", SourceKind.PARAMETERS, false)

    /**
     * Returns null when the body parses, otherwise the FetchException reason.
     */
    private fun reason(kind: SourceKind, text: String): FetchException.Reason? =
        try {
            SourceUpdater.parse(custom.copy(kind = kind), kind, text)
            null
        } catch (e: FetchException) {
            e.reason
        }

    @Test
    fun addressesBecomeHttpsUrlsOrAreRefused() {
        // A GitHub blob page becomes its raw file URL.
        assertEquals("https://raw.githubusercontent.com/o/r/main/a/b.txt", SourceCatalog.normalizeUrl(" https://github.com/o/r/blob/main/a/b.txt "))
        // An address with no scheme gets https; http, a space in the host and an empty text are
        // refused.
        assertEquals("https://lists.example/p.txt", SourceCatalog.normalizeUrl("lists.example/p.txt"))
        assertNull(SourceCatalog.normalizeUrl("http://lists.example/p.txt"))
        assertNull(SourceCatalog.normalizeUrl("https://a b.example/"))
        assertNull(SourceCatalog.normalizeUrl(""))
    }

    @Test
    fun formatsAreDetectedFromTheBody() {
        // A JSON body with "providers" is CLEARURLS, "$removeparam" lines are ADGUARD, and other
        // lines are LIST; the redirect check allows leading whitespace.
        assertEquals(SourceFormat.CLEARURLS, SourceParser.detect("""{"providers": {}}"""))
        assertEquals(SourceFormat.ADGUARD, SourceParser.detect("! c\n\$removeparam=utm_x"))
        assertEquals(SourceFormat.LIST, SourceParser.detect("utm_x\nfoo"))
        assertEquals(SourceFormat.CLEARURLS, SourceParser.detectRedirectFormat(""" {"providers": {}}"""))
        assertTrue(SourceParser.looksLikeHtml("  <!DOCTYPE html>"))
        // `expand` turns a regex into plain names, with "*" for a trailing variable part: the
        // optional prefix is dropped and the optional suffix gives "fbclid_*". A pattern with no
        // literal start gives null.
        assertEquals(listOf("fbclid", "fbclid_*"), RegexRules.expand("(?:%3F)?fbclid(?:_[a-z_]*)?"))
        assertEquals(listOf("utm_*"), RegexRules.expand("utm_[a-z]+"))
        assertNull(RegexRules.expand("[a-z]+"))
    }

    @Test
    fun unreadableBodiesAreRefusedAndEmptyOnesAccepted() {
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.PARAMETERS, "<html></html>"))
        // The blank PARAMETER and STRICT_DOMAIN patterns and blocked hosts skip every entry, and
        // a body with only skipped entries counts as unrecognised, in every format.
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.PARAMETERS, "utm_x, foo"))
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.PARAMETERS, "\$removeparam=utm_x"))
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.PARAMETERS, """{"providers": {"globalRules": {"rules": ["utm_x"]}}}"""))
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.EXCEPTIONS, "a.com"))
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.REDIRECTS, "^https?://a/(.+)"))
        assertEquals(FetchException.Reason.UNRECOGNIZED, reason(SourceKind.SITE_RULES, "not json"))
        // A body holding only separators is accepted rather than refused.
        assertNull(reason(SourceKind.PARAMETERS, "\n, \n"))
    }

    @Test
    fun mergingCountsWhatWasFoundAndWhatWasNew() {
        val cfg = GhostConfig(redirectRules = setOf("r1"), siteRules = mapOf("a.com" to SiteRule(keep = setOf("k"))))
        // r1 was already present and r2 is new: found 2, added 1.
        val (redirects, rr) = SourceUpdater.apply(SourceKind.REDIRECTS, cfg, SourceParser.Parsed(setOf("r1", "r2"), 0))
        assertEquals(setOf("r1", "r2"), redirects.redirectRules)
        assertEquals(2 to 1, rr.found to rr.added)
        val (params, pr) = SourceUpdater.apply(SourceKind.PARAMETERS, cfg, SourceParser.Parsed(setOf("utm_new", "my_tag", "x_*"), 0))
        // utm_new is already covered by utm_*; a wildcard entry skips that check.
        assertEquals(setOf("my_tag", "x_*"), params.addedParameters)
        assertEquals(3 to 2, pr.found to pr.added)
        val rules = mapOf("a.com" to SiteRule(keep = setOf("k")), "b.com" to SiteRule(strip = setOf("s")))
        // Both domains come from the source: b.com is new, and a.com's rule matches the source, so
        // found 2, added 1.
        val (sites, sr) = SourceUpdater.apply(SourceKind.SITE_RULES, cfg, SourceParser.Parsed(rules.keys, 0, rules))
        assertEquals(rules, sites.siteRules)
        assertEquals(2 to 1, sr.found to sr.added)
        // An empty result leaves the config equal and reports nothing found.
        val (same, er) = SourceUpdater.apply(SourceKind.EXCEPTIONS, cfg, SourceParser.Parsed(emptySet(), 0))
        assertEquals(cfg, same)
        assertEquals(0, er.found)
    }

    @Test
    fun customSourcesAreAddedOnceListedAfterTheBuiltInsAndRemovedWithTheirTime() {
        // An empty name falls back to the host. The same URL in a different case is refused as a
        // duplicate.
        val first = SourceStore.addCustom(app, SourceKind.EXCEPTIONS, "", "https://lists.example/e.txt") ?: return fail()
        assertEquals("lists.example", first.name)
        assertNull(SourceStore.addCustom(app, SourceKind.EXCEPTIONS, "again", "https://LISTS.example/E.TXT"))
        // Custom sources are listed after the built-ins of their kind only; other kinds are not
        // changed.
        assertEquals(SourceCatalog.exceptions + first, SourceStore.sources(app, SourceKind.EXCEPTIONS))
        assertEquals(SourceCatalog.parameters, SourceStore.sources(app, SourceKind.PARAMETERS))
        SourceStore.markUpdated(app, SourceKind.EXCEPTIONS, first.id)
        // Removing a source also resets its last update time to 0.
        SourceStore.removeCustom(app, SourceKind.EXCEPTIONS, first.id)
        assertEquals(SourceCatalog.exceptions, SourceStore.sources(app, SourceKind.EXCEPTIONS))
        assertEquals(0L, SourceStore.lastUpdated(app, SourceKind.EXCEPTIONS, first.id))
    }
}
