/*
 * Accepts a rule text only when it compiles case-insensitively and passes the shape checks,
 * returning the unescaped text or null on any failure.
 */
package ir.garlavo

object RedirectRules {
    const val MAX_RULES = 1000

    private const val MAX_LENGTH = 600

    // Returns the cleaned rule if it is a single-line "^http..." regex with at least one
    // capturing group, or null otherwise.
    fun normalize(input: String): String? {
        val value = input.trim().replace("\\/", "/")
        if (value.isEmpty() || value.length > MAX_LENGTH) return null
        if (value.any { it == '\n' || it == '\r' }) return null
        if (!value.startsWith("^http", ignoreCase = true)) return null

        val regex = try {
            value.toRegex(RegexOption.IGNORE_CASE)
        } catch (_: Throwable) {
            return null
        }
        // Matching against "" only exposes the compiled group count; "^https?://x" has zero groups
        // and is rejected.
        if (regex.toPattern().matcher("").groupCount() < 1) return null
        return value
    }
}
