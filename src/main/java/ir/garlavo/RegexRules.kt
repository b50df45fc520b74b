/*
 * Turns a restricted regex for parameter keys into a short list of literal names and "prefix*"
 * wildcards, or null when the regex falls outside the supported shapes. `expand` removes an
 * optional leading "(?:%3F)?" and lets TAIL split off one of six recognised wildcard endings. It
 * passes the part before the ending to `literals` and appends to each result the wildcard form
 * that ending stands for. A pattern with no such ending must enumerate entirely to literals.
 */
package ir.garlavo

// Expands simple regex rules into the literal key names (or "prefix*" forms) they match.
object RegexRules {
    private const val MAX_RESULTS = 24
    private const val LEADING = "(?:%3F)?"
    private val LITERAL = Regex("[A-Za-z0-9_-]")
    private val TAIL = Regex(
        "^(.*?)(" +
            "\\(\\?:_\\[a-z_]\\*\\)\\?|\\(\\?:_\\[a-z]\\*\\)\\+|" +
            "\\[a-z_]\\*|\\[a-z_]\\+|\\[a-z]\\*|\\[a-z]\\+" +
            ")$",
    )

    fun expand(rule: String): List<String>? {
        val pattern = rule.removePrefix(LEADING)
        if (pattern.isEmpty()) return null

        // TAIL's lazy first group keeps the prefix shortest, so the second group takes the whole
        // ending; "utm_[a-z]+" splits into "utm_" and "[a-z]+".
        val tail = TAIL.matchEntire(pattern)
        if (tail != null) {
            val prefixes = literals(tail.groupValues[1]) ?: return null
            val names = mutableListOf<String>()
            for (prefix in prefixes) {
                when (tail.groupValues[2]) {
                    "(?:_[a-z_]*)?" -> {
                        // This ending can match nothing or an underscore suffix, so both forms are
                        // emitted; "fbclid(?:_[a-z_]*)?" gives "fbclid" and "fbclid_*".
                        names += prefix
                        names += "${prefix}_*"
                    }
                    "(?:_[a-z]*)+" -> names += "${prefix}_*"
                    else -> names += "$prefix*"
                }
            }
            // A rule that is only a wildcard, such as "[a-z]+", would give "*" and match every
            // key, so it is dropped here.
            return names
                .filter { it.isNotEmpty() && it != "*" && it != "_*" }
                .takeIf { it.isNotEmpty() }
        }

        return literals(pattern)
            ?.filter { it.isNotEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }

    // Enumerates every literal string a pattern of plain characters, optional characters
    // ("a?") and non-capturing alternations ("(?:a|b)", "(?:a|b)?") can match; null if the
    // pattern uses anything else or yields more than MAX_RESULTS strings.
    private fun literals(pattern: String): List<String>? {
        // Starting from one empty string lets the first cross product yield exactly the first
        // variants.
        var result = listOf("")
        var index = 0
        while (index < pattern.length) {
            val variants =
                if (pattern[index] == '(') {
                    if (!pattern.startsWith("(?:", index)) return null
                    // The first ')' ends the group, so nested groups leave a '(' in the text,
                    // which then fails the LITERAL check.
                    val end = pattern.indexOf(')', index).takeIf { it >= 0 } ?: return null
                    var entries = pattern
                        .substring(index + 3, end)
                        .split('|')
                    for (entry in entries) {
                        if (entry.isEmpty() || entry.any { !it.toString().matches(LITERAL) }) {
                            return null
                        }
                    }
                    index = end + 1
                    // A '?' after the group adds an empty alternative; "(?:a|b)?" gives "a", "b"
                    // and "".
                    if (index < pattern.length && pattern[index] == '?') {
                        index++
                        entries += ""
                    }
                    entries
                } else {
                    if (!pattern[index].toString().matches(LITERAL)) return null
                    val optional = index + 1 < pattern.length && pattern[index + 1] == '?'
                    val entries = if (optional) listOf(pattern[index].toString(), "") else listOf(pattern[index].toString())
                    index += if (optional) 2 else 1
                    entries
                }

            // Each step multiplies the count; "ab?" goes ["a"] then ["ab", "a"].
            result =
                buildList(result.size * variants.size) {
                    for (prefix in result) {
                        for (variant in variants) add(prefix + variant)
                    }
                }
            // The cap is checked after every step, so a long pattern stops before it grows
            // further.
            if (result.size > MAX_RESULTS) return null
        }
        return result
    }
}
