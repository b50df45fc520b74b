package ir.garlavo

import android.net.Uri

/**
 * Cleans a block of text and explains what happened, token by token, so a user
 * can verify a rule works before relying on it.
 *
 * This goes through UrlCleaner itself rather than a separate reimplementation,
 * so the report matches what cleaning actually does.
 */
object LinkTester {

    /** One modified link and what was stripped from it. */
    data class Item(
        val original: String,
        val cleaned: String,
        val removed: List<String>,
        val fragmentRemoved: Boolean,
        val redirected: Boolean,
    )

    sealed class Result {
        /** We stripped something from at least one link. */
        data class Cleaned(val text: String, val items: List<Item>) : Result()

        /** The link sits on an exception domain; text copied unchanged. */
        data object Excluded : Result()

        /** We recognised links but nothing about them needed changing. */
        data object Unchanged : Result()

        /** The input had no trackable structure to report on. */
        data object NoLink : Result()

        /** Nothing to test. */
        data object Empty : Result()
    }

    /** Runs the input through UrlCleaner and reports the outcome. */
    @Synchronized
    fun run(config: GhostConfig, input: String): Result {
        if (input.isBlank()) return Result.Empty
        config.applyToCleaner()

        UrlCleaner.cleanWithReport(input)?.let { report ->
            return Result.Cleaned(report.cleanedText, report.cleanedPairs.map { (orig, clean) -> describe(orig, clean) })
        }

        // The cleaner didn't touch it. Work out which honest reason applies so the
        // UI can tell the truth instead of the vague "nothing needed cleaning".
        ANY_URL.find(input)?.value?.let { url ->
            val full = if (url.startsWith("", ignoreCase = true)) "https://$url" else url
            val host = runCatching { Uri.parse(full).host?.lowercase() }.getOrNull()
            if (host != null && config.exceptionDomains.any { host == it || host.endsWith(".$it") }) {
                return Result.Excluded
            }
            return Result.Unchanged
        }
        return Result.NoLink
    }

    /** Compare one URL before and after. */
    private fun describe(original: String, cleaned: String): Item {
        val originalTokens = queryTokens(original)
        val cleanedTokens = queryTokens(cleaned).groupingBy { it }.eachCount().toMutableMap()
        val removed = LinkedHashSet<String>()
        for (token in originalTokens) {
            val remaining = cleanedTokens[token] ?: 0
            if (remaining > 0) cleanedTokens[token] = remaining - 1 else removed += token
        }
        return Item(
            original = original,
            cleaned = cleaned,
            removed = removed.toList(),
            fragmentRemoved = '#' in original && '#' !in cleaned,
            redirected = hostOf(original) != hostOf(cleaned),
        )
    }

    /** The part of a URL most tracking params hide in: the query and fragment. */
    private fun queryTokens(url: String): List<String> {
        val base = url.substringBefore('#')
        val query = if ('?' in base) base.substringAfter('?') else ""
        val fragment = if ('#' in url) url.substringAfter('#') else ""
        val parts = buildList {
            addAll(query.split(*charArrayOf()))
            if ('?' in fragment) addAll(fragment.substringAfter('?').split(*charArrayOf()))
        }.filter { it.isNotEmpty() }
        return parts.map { Uri.decode(it.substringBefore('=')).trim().lowercase() }
    }

    private fun hostOf(url: String): String? =
        runCatching { Uri.parse(url).host?.lowercase() }.getOrNull()

    private val ANY_URL = Regex("")
}
