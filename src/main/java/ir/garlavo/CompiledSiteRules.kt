/*
 * Answers, for one query-parameter name on one host, whether a per-site rule forces it kept or
 * stripped. [of] turns each domain's SiteRule into a keep/strip pair built by ParameterMatcher.of,
 * keyed by the exact domain string. [decide] looks those keys up while walking the host's
 * suffixes. Domain lookups are exact map hits on the host and its parent domains, with no wildcard
 * matching at the domain level.
 */
package ir.garlavo

/**
 * Per-site parameter policy, pre-compiled for the hot path. Each rule is
 * **only `keep` and `strip`** — a pair of matchers ([ParameterMatcher]).
 *
 * Check order in [decide], walking from the full host up its parent domains:
 *  1. A `keep` match at any level wins immediately.
 *  2. A `strip` match is remembered and applies if no level has a `keep` match.
 *  3. No rule matched → defer to the global rules.
 */
class CompiledSiteRules private constructor(
    private val rules: Map<String, Pair<ParameterMatcher, ParameterMatcher>>,
) {
    val isEmpty: Boolean get() = rules.isEmpty()

    /**
     * The site-rule decision for `key` on the host's domain chain:
     * - `false` → a per-site `keep` matched (don't strip).
     * - `true`  → a per-site `strip` matched and no `keep` did.
     * - `null`  → no site rule matched → the global lists are authoritative.
     */
    fun decide(host: String, key: String): Boolean? {
        if (rules.isEmpty()) return null
        var level: String? = host
        var stripMatched = false
        while (level != null) {
            val rule = rules[level]
            if (rule != null) {
                val keep = rule.first
                val strip = rule.second
                // Returning at the first keep means a keep at a parent domain overrides a strip
                // already seen at a more specific level.
                if (keep.matches(key)) return false
                // A strip hit can't return yet, because a broader level may still have a keep.
                if (strip.matches(key)) stripMatched = true
            }
            // Move to the parent domain while it still has at least two labels.
            val dot = level.indexOf('.')
            // For "a.b.example.com" the walk visits a.b.example.com, then b.example.com, then
            // example.com, and stops because "example.com" has only one dot. A bare suffix such as
            // "com" is never looked up, and a host without a dot is checked only as itself.
            level = if (dot >= 0 && level.indexOf('.', dot + 1) >= 0) level.substring(dot + 1) else null
        }
        return if (stripMatched) true else null
    }

    companion object {
        val EMPTY = CompiledSiteRules(emptyMap())

        fun of(source: Map<String, SiteRule>): CompiledSiteRules {
            // The shared EMPTY instance lets decide return null at once without a map lookup.
            if (source.isEmpty()) return EMPTY
            // Keys are stored exactly as given, so a rule applies only if its key equals the host
            // or one of its suffixes character for character.
            val compiled = HashMap<String, Pair<ParameterMatcher, ParameterMatcher>>()
            for ((domain, rule) in source) {
                val keep = ParameterMatcher.of(rule.keep, true)
                val strip = ParameterMatcher.of(rule.strip, true)
                compiled[domain] = keep to strip
            }
            return CompiledSiteRules(compiled)
        }
    }
}
