/*
 * Holds an ordered list of case-insensitive patterns and pulls a wrapped target URL out of a
 * redirect URL. [of] compiles the rule strings and drops any that fail. [unwrap] tries each
 * pattern in order against one deadline-guarded view of the URL, and hands capture group 1 to a
 * resolver supplied by the caller. The deadline is set once per unwrap call, so all rules share
 * one 40 ms budget instead of each rule getting its own. A compiled list that comes out empty is
 * returned as the shared EMPTY instance.
 */
package ir.garlavo

/**
 * The redirect list, pre-compiled to [Regex] patterns, with a **bounded matching
 * cost**.
 *
 * An unbounded regex on a crafted URL could run for a very long time, so
 * [unwrap] enforces a deadline: the [CharSequence] that [Regex.find] runs on
 * polls a **nanoTime** deadline while it is being read and throws
 * [RedirectTimeout] when it's exceeded.
 */
class CompiledRedirectRules private constructor(private val regexes: List<Regex>) {

    val isEmpty: Boolean get() = regexes.isEmpty()

    /**
     * Scans the rules in order and returns the **first meaningful** unwrap:
     *
     * - **No match** (no regex hit, or no group 1) → the next rule is tried.
     * - [resolve] returned `null`, or the result equals the original URL → the
     *   next rule is tried.
     * - Otherwise → the resolved URL (group 1, run through [resolve]).
     *
     * No rule produced a result → `null`. Any failure while matching, including
     * a deadline overrun, → `null` and no later rule is tried.
     */
    fun unwrap(url: String, resolve: (String) -> String?): String? {
        // Returning early skips creating the view and reading the clock.
        if (regexes.isEmpty()) return null
        // The deadline is absolute and computed once, so time spent in earlier rules and inside
        // resolve counts against later rules.
        val input = DeadlineChars(url, System.nanoTime() + BUDGET_NANOS)
        return try {
            for (regex in regexes) {
                // getOrNull(1) yields null for a pattern with no capturing group. A group that
                // exists but captured nothing yields an empty string, which is still passed to
                // resolve.
                val value = regex.find(input)?.groupValues?.getOrNull(1) ?: continue
                val resolved = resolve(value) ?: continue
                // The comparison is against the original url string, not the guarded view.
                if (resolved == url) continue // self-loop, not an unwrap
                return resolved // first meaningful unwrap
            }
            null
        } catch (_: Throwable) {
            null
        }
    }

    companion object {
        /** Time budget for matching all rules against one URL. */
        private const val BUDGET_NANOS = 40_000_000L // 40 ms

        val EMPTY = CompiledRedirectRules(emptyList())

        /**
         * Compiles all rules, case-insensitively. A rule that fails to compile
         * is just skipped.
         */
        fun of(rules: Collection<String>): CompiledRedirectRules {
            // runCatching swallows the exception from a pattern that fails to compile, so one bad
            // rule never rejects the whole list.
            val compiled = rules
                .mapNotNull { pattern -> runCatching { Regex(pattern, RegexOption.IGNORE_CASE) }.getOrNull() }
            return if (compiled.isEmpty()) EMPTY else CompiledRedirectRules(compiled)
        }
    }
}
