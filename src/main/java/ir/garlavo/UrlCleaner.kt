/*
 * Rewrites the URLs found in free text, dropping tracking query and fragment parameters and
 * unwrapping known redirect links, while leaving the rest of the text alone. cleanWithReport finds
 * URL tokens with a regex, separates trailing prose punctuation, and passes each URL to
 * cleanUrlString. cleanUrlString skips excepted hosts, follows redirect targets recursively, then
 * filters the query and the query part of the fragment through isTrackingParam. Parameter values
 * that are themselves http(s) URLs are cleaned recursively, and a depth counter caps every chain
 * at MAX_RECURSION_DEPTH. The rule fields are volatile and can be replaced at any time, and each
 * call reads their current values.
 */
package ir.garlavo

import android.net.Uri

/**
 * Cleans tracking parameters from URLs found in free-form text.
 *
 * Only the URL tokens are rewritten; the surrounding text is left untouched.
 */
object UrlCleaner {

    /** Matches URLs with an explicit scheme or a bare host that starts with "www.". */
    private val URL_REGEX = Regex(
        """(?i)(?:https?://|(?<![\w.-])www\.)[^\s<>"'{}|\\^`\[\]]+""",
    )

    /** Characters that are part of surrounding prose rather than the URL itself. */
    private val TRAILING_PUNCTUATION =
        charArrayOf('.', ',', ';', ':', '!', '?', '\u060C', '\u061B', '\u061F', '\u00BB', '\u201D', '\u2019', '"', '\'', '>', '~')

    // Query keys that are never removed on YouTube hosts.
    private val YOUTUBE_PROTECTED_KEYS = setOf("v", "t", "start", "list", "index")

    /** Recursion guard for nested redirect targets. */
    private const val MAX_RECURSION_DEPTH = 3

    /** Texts longer than this are not scanned at all (defense against huge inputs). */
    private const val MAX_TEXT_LENGTH = 250_000

    /** Max length of any single URL candidate we will process. */
    private const val MAX_URL_LENGTH = 4096

    /**
     * When false, cleanUrlString never calls unwrapRedirect, so wrapper URLs are only stripped of
     * parameters.
     */
    @Volatile var redirectUnwrapEnabled: Boolean = true

    /** Host names to leave completely untouched. */
    @Volatile var exceptionDomains: Set<String> = emptySet()

    /** Compiled per-site tracking rules. */
    @Volatile var siteRules: CompiledSiteRules = CompiledSiteRules.of(DefaultSiteRules.ALL)

    /** Matcher for tracking parameter keys. */
    @Volatile var matcher: ParameterMatcher = ParameterMatcher.of(DefaultParameters.ALL)

    /** Keys that are never removed; checked before [matcher]. */
    @Volatile var protectedMatcher: ParameterMatcher = ParameterMatcher.EMPTY

    /** Active redirect-parameter source list. Compiled lazily. */
    @Volatile private var redirectSource: Set<String> = DefaultRedirectRules.SET
    /**
     * Stays null until rules are first needed or set, and redirectRules fills it from
     * redirectSource on demand.
     */
    @Volatile private var redirectCompiled: CompiledRedirectRules? = null

    /** Replaces the redirect rules, recompiling them only when they changed. */
    @Synchronized
    fun setRedirectRules(rules: Set<String>) {
        // Recompiles when the set differs or nothing has been compiled yet, so the first call
        // always compiles even for the default set.
        if (redirectCompiled != null && rules == redirectSource) return
        redirectCompiled = CompiledRedirectRules.of(rules)
        redirectSource = rules
    }

    private val redirectRules: CompiledRedirectRules
        get() {
            // Reads the volatile field once so the null check and the returned value refer to the
            // same instance.
            val current = redirectCompiled
            if (current != null) return current
            // Compiles under setRedirectRules' lock, so newer rules set meanwhile are not
            // overwritten with ones compiled from the older source.
            return synchronized(this) {
                redirectCompiled ?: CompiledRedirectRules.of(redirectSource).also { redirectCompiled = it }
            }
        }

    internal fun normalizeRedirectTarget(value: String): String? {
        val target = value.trim()
        if (target.isEmpty() || target.length > MAX_URL_LENGTH) return null
        if (target.startsWith("http://", ignoreCase = true) ||
            target.startsWith("https://", ignoreCase = true)
        ) {
            return target
        }

        val hostCandidate = target.substringBefore('/')
        // A colon before the first slash rejects values like "a.com:80/x" and scheme-like strings
        // such as "javascript:..." that carry no http prefix.
        if (!hostCandidate.contains('.') || hostCandidate.contains(' ') || hostCandidate.contains(':')) {
            return null
        }
        return "https://$target"
    }

    /** The cleaned text together with each (original, cleaned) URL pair. */
    data class CleanReport(val cleanedText: String, val cleanedPairs: List<Pair<String, String>>)

    /**
     * Returns the cleaned version of a text that contains one or more URLs, or
     * `null` if nothing changes (no URL found, or no tracking parameter removed).
     */
    fun clean(text: String): String? = cleanWithReport(text)?.cleanedText

    /**
     * Like [clean] but also returns exactly what was cleaned.
     * Each pair is (original-as-written-without-surrounding-punctuation, cleaned URL).
     */
    fun cleanWithReport(text: String): CleanReport? {
        // The cheap substring check below avoids running the regex on text that cannot contain a
        // match.
        if (text.isBlank() || text.length > MAX_TEXT_LENGTH) return null
        if (!text.contains("http://", ignoreCase = true) &&
            !text.contains("https://", ignoreCase = true) &&
            !text.contains("www.", ignoreCase = true)
        ) {
            return null
        }

        val cleanedPairs = mutableListOf<Pair<String, String>>()
        val result = URL_REGEX.replace(text) { match ->
            val raw = match.value
            // Oversized candidates are put back unchanged and not added to the report.
            if (raw.length > MAX_URL_LENGTH) return@replace raw

            val (urlPart, trailing) = splitTrailing(raw)
            val isBare = !urlPart.startsWith("http://", true) && !urlPart.startsWith("https://", true)
            val cleaned = cleanUrlString(if (isBare) "https://$urlPart" else urlPart, 0) ?: return@replace raw
            val cleanedForDisplay = if (isBare) cleaned.removePrefix("https://") else cleaned
            cleanedPairs.add(urlPart to cleanedForDisplay)
            cleanedForDisplay + trailing
        }
        // Null means no URL in the text changed, even if URLs were found.
        return if (cleanedPairs.isNotEmpty()) CleanReport(result, cleanedPairs) else null
    }

    /**
     * Cleans a full URL string (scheme included). Returns the cleaned URL, or
     * `null` if nothing was removed.
     */
    fun cleanUrlString(url: String, depth: Int = 0): String? {
        // Depth grows by one for each unwrapped redirect or nested parameter URL, so depths 0
        // through 3 are processed and anything deeper is left alone.
        if (depth > MAX_RECURSION_DEPTH || url.length > MAX_URL_LENGTH) return null
        // Excepted domains are left completely untouched; checked before redirect unwrapping.
        if (isExcepted(url)) return null
        if (redirectUnwrapEnabled) {
            // Unwrapping counts as a change by itself. If the target has nothing to remove, the
            // bare target is returned instead of null.
            unwrapRedirect(url)?.let { target ->
                return cleanUrlString(target, depth + 1) ?: target
            }
        }

        // If the string can't be parsed at all, leave it untouched.
        val uri = try {
            Uri.parse(url)
        } catch (t: Throwable) {
            return null
        }
        // A null host (for example on a relative or opaque string) disables every host-specific
        // rule in isTrackingParam.
        val host = uri.host

        val builder = uri.buildUpon()
        var changed = false

        val encodedQuery = uri.encodedQuery
        if (!encodedQuery.isNullOrEmpty()) {
            cleanQueryString(encodedQuery, host, depth)?.let { newQuery ->
                builder.clearQuery()
                // When every parameter was removed, the new query is empty and the "?" disappears
                // along with it.
                if (newQuery.isNotEmpty()) builder.encodedQuery(newQuery)
                changed = true
            }
        }

        val encodedFragment = uri.encodedFragment
        if (encodedFragment != null) {
            cleanFragment(encodedFragment, host, depth)?.let { newFragment ->
                if (newFragment.isEmpty()) {
                    // An empty result means the fragment held only removed parameters, so the "#"
                    // is dropped too.
                    builder.fragment(null)
                } else {
                    builder.encodedFragment(newFragment)
                }
                changed = true
            }
        }

        // If building fails, report no change so the original string is kept.
        return if (changed) try { builder.build().toString() } catch (t: Throwable) { null } else null
    }

    /** True when [url]'s host is in the user exception list (subdomains included) → leave untouched. */
    private fun isExcepted(url: String): Boolean {
        val domains = exceptionDomains
        if (domains.isEmpty()) return false
        val host = try { Uri.parse(url).host?.lowercase() } catch (t: Throwable) { null } ?: return false
        // The dot prefix means "example.com" covers "m.example.com" but not "badexample.com".
        // Domains are compared as stored, against a lowercased host.
        return domains.any { host == it || host.endsWith(".$it") }
    }

    /** Returns the destination of a known redirect wrapper, or null if the URL isn't one. */
    private fun unwrapRedirect(url: String): String? {
        if (!url.startsWith("http", ignoreCase = true)) return null
        // Raw values are decoded before normalizing, so "https%3A%2F%2Fx.com" is recognized as a
        // target.
        return redirectRules.unwrap(url) { value -> normalizeRedirectTarget(Uri.decode(value)) }
    }

    private fun cleanQueryString(query: String, host: String?, depth: Int): String? {
        if (query.isEmpty()) return null
        // "&amp;" is treated as a separator so that HTML-escaped links split correctly.
        val params = query.replace("&amp;", "&").split('&').filter { it.isNotEmpty() }
        val kept = ArrayList<String>(params.size)
        var changed = false

        for (param in params) {
            val eq = param.indexOf('=')
            val rawKey = if (eq == -1) param else param.substring(0, eq)
            // Matching uses the decoded, trimmed, lowercased key, while kept parameters keep their
            // original rawKey spelling.
            val key = Uri.decode(rawKey).trim().lowercase()

            if (isTrackingParam(key, host)) {
                changed = true
                continue
            }

            // Parameters without "=" are kept as written unless their key is a tracking key.
            val value = if (eq == -1) null else cleanNestedUrl(param.substring(eq + 1), depth)
            if (value == null) {
                kept.add(param)
            } else {
                changed = true
                // The cleaned nested URL is encoded again as a single value. Only this changed
                // parameter is rebuilt, and the others are copied byte for byte.
                kept.add("$rawKey=${Uri.encode(value)}")
            }
        }

        // Returns an empty string, not null, when every parameter was removed, so callers can tell
        // that everything was dropped from nothing changed.
        return if (changed) kept.joinToString("&") else null
    }

    /** Cleans an http(s) URL stored inside a parameter value; null if it isn't one or nothing changed. */
    private fun cleanNestedUrl(rawValue: String, depth: Int): String? {
        val decoded = Uri.decode(rawValue)
        // Only values that decode to an absolute http(s) URL are treated as nested links.
        if (!decoded.startsWith("http://", true) && !decoded.startsWith("https://", true)) return null
        return cleanUrlString(decoded, depth + 1)
    }

    private fun cleanFragment(fragment: String, host: String?, depth: Int): String? {
        // Only SPA-style fragments such as "#/page?utm_source=x" are filtered, and plain anchors
        // are never touched.
        if (!fragment.contains('?')) return null
        val path = fragment.substringBefore('?')
        val query = fragment.substringAfter('?')
        val cleanedQuery = cleanQueryString(query, host, depth) ?: return null
        // For "#/page?utm_source=x" with the key removed, this returns "/page". For
        // "#?utm_source=x", it returns "", which removes the fragment.
        return if (cleanedQuery.isEmpty()) path else if (path.isEmpty()) cleanedQuery else "$path?$cleanedQuery"
    }

    /**
     * Decision order:
     *  1) site-specific rule (if this host has a decision for the param, it wins);
     *  2) [protectedMatcher] — these are never removed;
     *  3) functional-site exclusions (YouTube/Reddit) by host;
     *  4) the compiled [matcher].
     */
    private fun isTrackingParam(key: String, host: String?): Boolean {
        // A site rule returns true to strip, false to keep, or null for no decision, in which case
        // the later steps run.
        val h = host?.lowercase()

        // (1) Per-site rules override everything.
        if (h != null) siteRules.decide(h, key)?.let { return it }

        // (2) Protected keys are never stripped.
        if (protectedMatcher.matches(key)) return false

        // (3) Functional-site exclusions — these params are never removed on these hosts.
        if (h != null) {
            if (isYouTube(h) && key in YOUTUBE_PROTECTED_KEYS) return false
            if (isReddit(h) && key == "context") return false
        }

        // (4) Global tracking-parameter matcher.
        return matcher.matches(key)
    }

    private fun isYouTube(h: String) =
        h == "youtube.com" || h == "www.youtube.com" || h == "m.youtube.com" || h == "music.youtube.com" ||
            h == "youtu.be" || h.endsWith(".youtube.com")

    private fun isReddit(h: String) =
        h == "reddit.com" || h == "www.reddit.com" || h == "old.reddit.com" || h == "redd.it" ||
            h.endsWith(".reddit.com")

    /**
     * Splits an URL from trailing punctuation that belongs to the surrounding
     * sentence, counting balanced brackets so that e.g. `(https://x.com/a_(b))`
     * keeps its closing parenthesis.
     */
    internal fun splitTrailing(raw: String): Pair<String, String> {
        var url = raw
        var trailing = ""
        while (url.isNotEmpty() && isTrailingChar(url)) {
            trailing = "${url.last()}$trailing"
            url = url.dropLast(1)
        }
        return url to trailing
    }

    private fun isTrailingChar(url: String): Boolean {
        val last = url.last()
        // A closing bracket is treated as punctuation only while the URL has more closers than
        // openers of that kind.
        return when (last) {
            ')' -> url.count { it == ')' } > url.count { it == '(' }
            ']' -> url.count { it == ']' } > url.count { it == '[' }
            '}' -> url.count { it == '}' } > url.count { it == '{' }
            else -> last in TRAILING_PUNCTUATION
        }
    }
}
