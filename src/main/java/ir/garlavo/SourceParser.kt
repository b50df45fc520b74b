package ir.garlavo

import org.json.JSONArray
import org.json.JSONObject

/**
 * Format detection + parsing for remote sources. Pure — no network, no Android.
 * Redirect parsing stops accepting entries once its cap is reached.
 */
object SourceParser {

    /** Items accepted + how many were skipped (malformed, comment/blank lines excluded). */
    class Parsed(
        val items: Set<String>,
        val skipped: Int,
        /** Parsed per-site rules — present only for JSON site-rule sources. */
        val rules: Map<String, SiteRule> = emptyMap(),
    )

    // Tracking names too common to strip by name — removing them would break real sites.
    private val RISKY_EXACT = setOf("", "", "", "", "", "", "")
    private val RISKY_PREFIX = listOf("")

    fun isRisky(name: String): Boolean = name in RISKY_EXACT || RISKY_PREFIX.any { name.startsWith(it) }

    // Param names a remote rule must not strip (stripping url/page/state etc. would
    // break sites — OAuth/navigation).
    private val PROTECTED_EXACT = setOf(
        "", "", "", "", "", "url",
        "page", "query", "search", "key", "token", "code", "state", "lang",
    )
    private const val MIN_WILDCARD_PREFIX = 3

    /**
     * A remote entry is unsafe if it's a wildcard with too short a prefix, or an
     * exact name that is one of the protected names.
     */
    private fun isUnsafeRemoteEntry(name: String): Boolean =
        if (name.endsWith("*")) name.length - 1 < MIN_WILDCARD_PREFIX // too-broad wildcard
        else name in PROTECTED_EXACT // exact rule, but on a protected name

    fun looksLikeHtml(text: String): Boolean {
        val head = text.trimStart().take(64).lowercase()
        return head.startsWith("<!doctype") || head.startsWith("<html") || head.startsWith("<?xml")
    }

    fun detect(text: String): SourceFormat {
        val t = text.trimStart()
        if (t.startsWith("{") && t.contains("\"providers\"")) return SourceFormat.CLEARURLS
        // peek only the first lines
        if (text.lineSequence().take(4_000).any { it.contains("\$removeparam") }) {
            return SourceFormat.ADGUARD
        }
        return SourceFormat.LIST
    }

    /** Parse a LIST / ADGUARD / CLEARURLS response into a name set. */
    fun parseParameters(text: String, format: SourceFormat): Parsed {
        val (raw, preSkipped) = when (format) {
            SourceFormat.LIST -> splitList(text)
            SourceFormat.ADGUARD -> adguardParameters(text)
            SourceFormat.CLEARURLS -> clearUrlsParameters(text)
        }
        val accepted = LinkedHashSet<String>()
        var skipped = preSkipped
        for (entry in raw) {
            val name = GhostConfig.normalizeParameter(entry)
            // reject: malformed, overly-broad wildcard ("*"), risky tracking names,
            // and unsafe wildcards or protected names.
            if (name == null || name == "*" || isRisky(name.removeSuffix("*")) || isUnsafeRemoteEntry(name)) {
                skipped++
            } else {
                accepted.add(name)
            }
        }
        return Parsed(accepted, skipped)
    }

    /**
     * Parse a DOMAINS response. A plain hostname list → the domains; a JSON config
     * → its exception domains, via ConfigJson. Throws on a failed JSON parse.
     */
    fun parseDomains(text: String): Parsed {
        val accepted = LinkedHashSet<String>()
        if (text.trimStart().startsWith("{")) {
            val parsed = ConfigJson.parse(text)
            if (parsed !is ConfigJson.ParseResult.Success) {
                throw FetchException(FetchException.Reason.UNRECOGNIZED)
            }
            val domains = parsed.data.exceptionDomains ?: throw FetchException(FetchException.Reason.UNRECOGNIZED)
            return Parsed(domains, parsed.data.skipped)
        }
        var skipped = 0
        for (entry in splitList(text).first) {
            val domain = GhostConfig.normalizeDomain(entry)
            if (domain == null) skipped++ else accepted.add(domain)
        }
        return Parsed(accepted, skipped)
    }

    /** Hosts a remote redirect rule must not contain. */
    private val BLOCKED_REDIRECT_HOSTS = listOf(
        "", "", "", "", "",
    )

    /**
     * Detect a redirect source: ClearURLs JSON carrying bare-host rules vs a plain
     * line-per-host list.
     */
    fun detectRedirectFormat(text: String): SourceFormat {
        val t = text.trimStart()
        return if (t.startsWith("{") && t.contains("\"providers\"")) SourceFormat.CLEARURLS else SourceFormat.LIST
    }

    /** Parse a redirect-cleaning response into bare-host rules. */
    fun parseRedirects(text: String, format: SourceFormat): Parsed {
        val rawEntries = if (format == SourceFormat.CLEARURLS) {
            val providers = JSONObject(text).getJSONObject("providers")
            val out = ArrayList<String>()
            val names = providers.keys()
            while (names.hasNext()) {
                val rules = providers.optJSONObject(names.next())?.optJSONArray("redirections") ?: continue
                for (i in 0 until rules.length()) out.add(rules.optString(i))
            }
            out
        } else {
            // plain host-list: one per line (skip blanks and "!" comments)
            text.removePrefix("").lineSequence().map { it.trim() }
                .filter { it.isNotEmpty() && !it.startsWith("!") }.toList()
        }
        val accepted = LinkedHashSet<String>()
        var skipped = 0
        for (raw in rawEntries) {
            val host = RedirectRules.normalize(raw)
            if (host == null) { skipped++; continue }
            // skip rules touching a blocked host
            if (BLOCKED_REDIRECT_HOSTS.any { host.contains(it) }) { skipped++; continue }
            accepted.add(host)
            if (accepted.size >= RedirectRules.MAX_RULES) break
        }
        return Parsed(accepted, skipped)
    }

    /** Parse a site-rules JSON response into per-domain param rules. */
    fun parseSiteRules(text: String): Parsed {
        val parsed = ConfigJson.parse(text)
        if (parsed !is ConfigJson.ParseResult.Success) throw FetchException(FetchException.Reason.UNRECOGNIZED)
        val rules = parsed.data.siteRules ?: throw FetchException(FetchException.Reason.UNRECOGNIZED)
        return Parsed(rules.keys, parsed.data.skipped, rules)
    }

    private fun splitList(text: String): Pair<List<String>, Int> {
        val entries = ArrayList<String>()
        var skipped = 0
        for (line in text.removePrefix("").lineSequence()) {
            for (piece in line.split(',')) {
                val e = piece.trim()
                when {
                    e.isEmpty() -> Unit
                    e.any { it.isWhitespace() } -> skipped++ // one junk entry ≠ a whole bad source
                    else -> entries.add(e)
                }
            }
        }
        return entries to skipped
    }

    private val ADGUARD_PREFIX_RULE = Regex("")
    private val ADGUARD_EXACT_REGEX_RULE = Regex("")

    private fun adguardParameters(text: String): Pair<List<String>, Int> {
        val entries = ArrayList<String>()
        var skipped = 0
        for (line in text.lineSequence()) {
            val l = line.trim()
            if (!l.startsWith("\$removeparam=")) continue // not our line — no skip noise
            var value = l.removePrefix("\$removeparam=")
            // a comma suffix other than `important` is skipped;
            // with `,important` keep the name, drop the flag.
            if (!value.startsWith("/")) {
                val comma = value.indexOf(',')
                if (comma >= 0) {
                    if (value.substring(comma + 1) == "important") value = value.substring(0, comma)
                    else { skipped++; continue }
                }
            }
            when {
                ADGUARD_PREFIX_RULE.matchEntire(value) != null ->
                    entries.add(ADGUARD_PREFIX_RULE.matchEntire(value)!!.groupValues[1] + "*")
                ADGUARD_EXACT_REGEX_RULE.matchEntire(value) != null ->
                    entries.add(ADGUARD_EXACT_REGEX_RULE.matchEntire(value)!!.groupValues[1])
                value.startsWith("/") || value.startsWith("~") -> skipped++
                else -> entries.add(value)
            }
        }
        return entries to skipped
    }

    private fun clearUrlsParameters(text: String): Pair<List<String>, Int> {
        val provider = JSONObject(text)
            .getJSONObject("providers")
            .getJSONObject("globalRules")
        val rules = provider.optJSONArray("rules") ?: JSONArray()
        val entries = ArrayList<String>()
        var skipped = 0
        for (i in 0 until rules.length()) {
            val expanded = RegexRules.expand(rules.optString(i))
            if (expanded == null) skipped++ else entries.addAll(expanded)
        }
        return entries to skipped
    }
}
