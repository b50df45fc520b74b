/*
 * Builds a matcher from configuration entries and tests keys against it. `of` sorts each entry
 * into an exact-name set, a prefix list or a match-all flag. `matches` checks the flag, then the
 * set, then each prefix in turn, stopping at the first hit. Keys are compared as given and are not
 * lowercased, so a key must match the lowercased entry text case for case.
 */
package ir.garlavo

// Matches parameter keys against exact names ("ved") or prefixes written with a trailing
// "*" ("utm_*"). Entries are trimmed and lowercased before use.

class ParameterMatcher private constructor(
    private val exact: Set<String>,
    private val prefixes: List<String>,
    private val matchAll: Boolean,
) {
    fun matches(key: String): Boolean {
        if (matchAll) return true
        if (key in exact) return true
        for (prefix in prefixes) {
            if (key.startsWith(prefix)) return true
        }
        return false
    }

    companion object {
        val EMPTY = ParameterMatcher(emptySet(), emptyList(), false)

        // `allowMatchAll` gates a lone "*", which would match every key; without it a lone "*"
        // is ignored.
        fun of(entries: Collection<String>, allowMatchAll: Boolean = false): ParameterMatcher {
            val exact = HashSet<String>()
            val prefixes = ArrayList<String>()
            var matchAll = false
            for (raw in entries) {
                val entry = raw.trim().lowercase()
                if (entry.isEmpty()) continue
                if (entry.endsWith("*")) {
                    val prefix = entry.dropLast(1)
                    when {
                        // Dropping the star from a lone "*" leaves "", which every key starts
                        // with. So it sets matchAll only when allowed, and never becomes an empty
                        // prefix; "UTM_*" yields prefix "utm_".
                        prefix.isEmpty() -> if (allowMatchAll) matchAll = true
                        else -> prefixes.add(prefix)
                    }
                } else {
                    exact.add(entry)
                }
            }
            return ParameterMatcher(exact, prefixes, matchAll)
        }
    }
}
