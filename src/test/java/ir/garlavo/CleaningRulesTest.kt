/*
 * Unit checks of the link-cleaning rules, run under Robolectric. Cleaning cases build a
 * GhostConfig, push it into the cleaner with `applyToCleaner`, then call
 * `UrlCleaner.cleanUrlString`. A null result means the link needed no change. The other cases test
 * GhostConfig's parameter edits and `shouldClean`, ParameterMatcher, CompiledSiteRules and
 * `RedirectRules.normalize` directly, without the cleaner.
 */
package ir.garlavo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the link test and the cleaner rest on. */
@RunWith(RobolectricTestRunner::class)
class CleaningRulesTest {
    /**
     * `cleanUrlString` takes no config, so the config has to be applied before every call, or the
     * previous case's settings would still decide the result.
     */
    private fun clean(config: GhostConfig, url: String): String? {
        config.applyToCleaner()
        return UrlCleaner.cleanUrlString(url)
    }

    @Test
    fun trackingKeysGoOtherKeysStayAndSiteRulesAndExceptionsDecide() {
        // Site rules are emptied so that only the global parameter list acts in the base cases.
        val base = GhostConfig(siteRules = emptyMap())
        assertEquals("https://shop.example/item?id=5", clean(base, "https://shop.example/item?id=5&utm_source=x&fbclid=y"))
        // A query inside the fragment is cleaned too: "#/p?utm_medium=x" loses its only pair and
        // ends as "#/p".
        assertEquals("https://app.example/#/p", clean(base, "https://app.example/#/p?utm_medium=x"))
        assertNull(clean(base, "https://shop.example/item?id=5"))
        // A site rule's keep wins over the global list, also from a parent domain; its strip adds.
        val ruled = base.copy(siteRules = mapOf("example.com" to SiteRule(keep = setOf("utm_source"), strip = setOf("ref"))))
        // Trace for m.example.com: utm_source is kept by the parent domain's keep, ref is removed
        // by its strip, and gclid is removed by the global list.
        assertEquals("https://m.example.com/?utm_source=x", clean(ruled, "https://m.example.com/?utm_source=x&ref=y&gclid=z"))
        // Excepted domains and their subdomains are left alone.
        assertNull(clean(base.copy(exceptionDomains = setOf("example.com")), "https://www.example.com/?utm_source=x"))
    }

    @Test
    fun redirectsUnwrapOnlyWhenSwitchedOn() {
        val wrapped = "https://www.google.com/url?q=https%3A%2F%2Fdest.example%2Fa%3Futm_source%3Dx&sa=D"
        assertEquals("https://dest.example/a", clean(GhostConfig(), wrapped))
        assertEquals(null, clean(GhostConfig(redirectUnwrap = false, redirectRules = emptySet()), "https://dest.example/a"))
        // With unwrapping off the wrapper stays, yet even the encoded "utm_source" inside q is
        // gone, so the nested target is still cleaned.
        val off = clean(GhostConfig(redirectUnwrap = false), wrapped)
        assertTrue(off!!.startsWith("https://www.google.com/url?q="))
        assertFalse(off.contains("utm_source"))
    }

    @Test
    fun parameterEditsResolveConflictsAndProtectRemovedNames() {
        val removed = GhostConfig().removeParameter("utm_source")
        assertFalse("utm_source" in removed.effectiveParameters())
        // utm_* still matches, but a removed exact name is protected from it.
        assertEquals("https://a.example/?utm_source=x", clean(removed, "https://a.example/?utm_source=x&utm_medium=y"))
        // Adding back a removed default makes it effective again.
        assertTrue("utm_source" in removed.addParameter("utm_source").effectiveParameters())
        val added = GhostConfig().addParameter("my_tag")
        assertEquals(setOf("my_tag"), added.addedParameters)
        // Removing a name that was only added drops it from `addedParameters` and does not record
        // it as removed.
        assertTrue(added.removeParameter("my_tag").addedParameters.isEmpty())
        // Restoring defaults clears every edit, giving a config equal to a fresh one.
        assertEquals(GhostConfig(), removed.restoreDefaultParameters())
    }

    @Test
    fun perAppScopeAndBypassDecideWhoseLinksAreCleaned() {
        // "a" is in scope but bypassed and "c" is out of scope, so neither is cleaned.
        val cfg = GhostConfig(perAppEnabled = true, perAppPackages = setOf("a"), bypassEnabled = true, bypassPackages = setOf("a", "b"))
        assertFalse(cfg.shouldClean("a"))
        assertFalse(cfg.shouldClean("c"))
        assertTrue(cfg.copy(bypassEnabled = false).shouldClean("a"))
        // A bypass list has no effect while `bypassEnabled` is left at its default.
        assertTrue(GhostConfig(bypassPackages = setOf("a")).shouldClean("a"))
    }

    @Test
    fun matchersTakePrefixesAndALoneStarOnlyWhenAllowed() {
        // Entries are trimmed and compared without case. "ved" matches only exactly. A lone "*" is
        // ignored unless `allowMatchAll` is set.
        val m = ParameterMatcher.of(listOf(" UTM_* ", "ved", "*"))
        assertTrue(m.matches("utm_x"))
        assertTrue(m.matches("ved"))
        assertFalse(m.matches("vedx"))
        assertFalse(m.matches("id"))
        assertTrue(ParameterMatcher.of(listOf("*"), allowMatchAll = true).matches("id"))
        val sites = CompiledSiteRules.of(mapOf("example.com" to SiteRule(keep = setOf("a")), "m.example.com" to SiteRule(strip = setOf("a", "b"))))
        // `decide` gives false for keep, true for strip and null for no rule. Here the parent's
        // keep of "a" wins over the subdomain's strip of "a".
        assertEquals(false, sites.decide("m.example.com", "a"))
        assertEquals(true, sites.decide("m.example.com", "b"))
        assertNull(sites.decide("other.com", "b"))
    }

    @Test
    fun redirectRulesNeedAnHttpAnchorAndAGroup() {
        assertEquals("^https?://x/(.+)", RedirectRules.normalize("  ^https?:\\/\\/x\\/(.+) "))
        // Refused, one per line: no capture group, no leading "^", a second line, and an unclosed
        // group.
        assertNull(RedirectRules.normalize("^https?://x/.+"))
        assertNull(RedirectRules.normalize("https?://x/(.+)"))
        assertNull(RedirectRules.normalize("^https?://x/(.+)\n^http"))
        assertNull(RedirectRules.normalize("^https?://x/(.+"))
    }
}
