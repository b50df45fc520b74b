package ir.garlavo

import android.content.SharedPreferences
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * An immutable snapshot of every tuning knob: defaults, per-app scope,
 * bypass packages, custom parameters, and protected exceptions.
 *
 * [encode]/[decode] serialize the whole snapshot into one opaque string for
 * settings export/import. [fromPrefs]/[fromPrefsXml] read the live preferences
 * or an import file, falling back to defaults.
 */
data class GhostConfig(
    val redirectUnwrap: Boolean = true,
    val perAppEnabled: Boolean = false,
    val perAppPackages: Set<String> = emptySet(),
    val bypassEnabled: Boolean = false,
    val bypassPackages: Set<String> = emptySet(),
    val addedParameters: Set<String> = emptySet(),
    val removedParameters: Set<String> = emptySet(),
    val exceptionDomains: Set<String> = emptySet(),
    val siteRules: Map<String, SiteRule> = DefaultSiteRules.ALL,
    val redirectRules: Set<String> = DefaultRedirectRules.SET,
) {
    /** The defaults minus disabled parameters plus the added ones. */
    fun effectiveParameters(): Set<String> =
        (DefaultParameters.ALL.toSet() - removedParameters) + addedParameters

    /** Whether links sent BY [packageName] should be cleaned right now. */
    fun shouldClean(packageName: String?): Boolean {
        val p = packageName.orEmpty()
        if (bypassEnabled && p in bypassPackages) return false
        if (perAppEnabled && p !in perAppPackages) return false
        return true
    }

    /** Return a copy with a parameter enabled, resolving conflicts both ways. */
    fun addParameter(name: String): GhostConfig = if (name in DefaultParameters.SET) {
        copy(removedParameters = removedParameters - name)
    } else {
        copy(addedParameters = addedParameters + name, removedParameters = removedParameters - name)
    }

    /** Return a copy with a parameter disabled, resolving conflicts both ways. */
    fun removeParameter(name: String): GhostConfig = copy(
        addedParameters = addedParameters - name,
        removedParameters = removedParameters + name,
    )

    fun restoreDefaultParameters() = copy(addedParameters = emptySet(), removedParameters = emptySet())

    fun restoreDefaultExceptions() = copy(exceptionDomains = emptySet())

    fun restoreDefaultSiteRules() = copy(siteRules = DefaultSiteRules.ALL)

    fun restoreDefaultRedirectRules() = copy(redirectRules = DefaultRedirectRules.SET)

    /** Push every knob into the [UrlCleaner] engine. */
    fun applyToCleaner() {
        UrlCleaner.redirectUnwrapEnabled = redirectUnwrap
        UrlCleaner.setRedirectRules(redirectRules)
        UrlCleaner.exceptionDomains = exceptionDomains
        UrlCleaner.siteRules = CompiledSiteRules.of(siteRules)
        UrlCleaner.matcher = ParameterMatcher.of(effectiveParameters())
        // Disabled wildcard entries are not protected.
        UrlCleaner.protectedMatcher = ParameterMatcher.of(removedParameters.filterNot { it.endsWith("*") })
    }

    /** Serialize to one opaque string for export/import. */
    fun encode(): String = listOf(
        "",
        "${flag(redirectUnwrap)}",
        "${flag(perAppEnabled)}",
        "${joinList(perAppPackages)}",
        "${flag(bypassEnabled)}",
        "${joinList(bypassPackages)}",
        "${joinList(addedParameters)}",
        "${joinList(removedParameters)}",
        "${joinList(exceptionDomains)}",
        "${joinSiteRules(siteRules)}",
        "${joinRedirectRules(redirectRules)}",
    ).joinToString(";")

    companion object {
        private const val MAX_ITEMS = 5_000

        private val PACKAGE_REGEX = Regex("")
        private val PARAMETER_REGEX = Regex("")
        private val STRICT_DOMAIN_REGEX = Regex("")
        private val BOOLEAN_XML = Regex("""<boolean name="([^"]+)" value="(true|false)"\s*/>""")
        private val STRING_XML = Regex("""<string name="([^"]+)">([^<]*)</string>""")
        private val ALL_KEYS = setOf(
            "redirect_unwrap", "per_app_enabled", "per_app_packages", "bypass_enabled",
            "bypass_packages", "added_params", "removed_params", "exception_domains", "user_exceptions",
            "site_rules", "redirect_rules",
        )
        private fun flag(value: Boolean) = if (value) "1" else "0"

        /** Sort and join a set into a single comma-separated list value. */
        fun joinList(items: Set<String>): String = items.sorted().joinToString(",")

        /**
         * Redirect rules may contain commas that would corrupt the comma-joined
         * list, so each rule is URL-encoded before joining and decoded when
         * parsed back.
         */
        fun joinRedirectRules(rules: Set<String>): String =
            rules.joinToString(",") { URLEncoder.encode(it, "UTF-8") }

        fun parseRedirectRules(raw: String?): Set<String> {
            if (raw.isNullOrEmpty()) return emptySet()
            val kept = mutableSetOf<String>()
            for (part in raw.split(',')) {
                if (part.isEmpty()) continue
                val normalized = try {
                    val decoded = URLDecoder.decode(part, "UTF-8")
                    // Built-in defaults are kept as they are; anything else is
                    // re-validated through the engine.
                    if (decoded in DefaultRedirectRules.SET) decoded else RedirectRules.normalize(decoded)
                } catch (e: Exception) {
                    null
                }
                if (normalized != null) kept += normalized
                if (kept.size >= RedirectRules.MAX_RULES) break
            }
            return kept
        }

        fun joinSiteRules(rules: Map<String, SiteRule>): String =
            rules.entries.sortedBy { it.key }.joinToString(",") { (d, r) ->
                "$d|${r.keep.sorted().joinToString("+")}|${r.strip.sorted().joinToString("+")}"
            }

        fun parseSiteRules(raw: String?): Map<String, SiteRule> {
            if (raw.isNullOrBlank()) return emptyMap()
            val kept = mutableMapOf<String, SiteRule>()
            var budget = 0
            for (part in raw.lowercase().split(',')) {
                val c = part.split(*charArrayOf())
                if (c.size != 3) continue
                val domain = c[0].trim()
                if (!STRICT_DOMAIN_REGEX.matches(domain)) continue
                val keep = c[1].split(*charArrayOf()).map(String::trim)
                    .filter { it.isNotEmpty() && PARAMETER_REGEX.matches(it) }.toSet()
                val strip = c[2].split(*charArrayOf()).map(String::trim)
                    .filter { it.isNotEmpty() && PARAMETER_REGEX.matches(it) }.toSet()
                val rule = SiteRule(keep, strip)
                if (rule.isEmpty) continue
                budget += keep.size + strip.size
                if (budget > MAX_ITEMS) break
                kept[domain] = rule
            }
            return kept
        }

        /** Returns a valid lowercase domain, or null. The only accepted shape. */
        fun normalizeDomain(input: String): String? {
            val value = input.trim().lowercase()
                .removePrefix("https://")
                .removePrefix("http://")
                .substringBefore('/')
                .substringBefore('?')
                .substringBefore('#')
                .substringBefore(':')
                .removePrefix("")
                .trim(*charArrayOf())
            return value.takeIf(::isValidDomain)
        }

        /** Whether [domain] already has the only accepted shape. */
        fun isValidDomain(domain: String): Boolean = STRICT_DOMAIN_REGEX.matches(domain)

        /** Returns a valid normalized parameter, or null. */
        fun normalizeParameter(input: String): String? =
            input.trim().lowercase().takeIf { PARAMETER_REGEX.matches(it) }

        /** Parse a comma-separated set, keeping only names that are safe to use. */
        fun parsePackages(raw: String?): Set<String> = parseList(raw) { PACKAGE_REGEX.matches(it) }

        fun parseParameters(raw: String?): Set<String> =
            parseList(raw?.lowercase()) { PARAMETER_REGEX.matches(it) }

        fun parseDomains(raw: String?): Set<String> =
            parseList(raw?.lowercase()) { STRICT_DOMAIN_REGEX.matches(it) }

        private fun parseList(raw: String?, isValid: (String) -> Boolean): Set<String> {
            if (raw.isNullOrBlank()) return emptySet()
            val kept = mutableSetOf<String>()
            for (part in raw.split(',')) {
                val value = part.trim()
                if (value.isNotEmpty() && isValid(value)) {
                    kept += value
                    if (kept.size >= MAX_ITEMS) break
                }
            }
            return kept
        }

        /** Decode an exported string, requiring the current schema version. */
        fun decode(raw: String?): GhostConfig? {
            if (raw.isNullOrBlank()) return null
            val map = HashMap<String, String>()
            for (token in raw.split(*charArrayOf())) {
                val i = token.indexOf('=')
                if (i > 0) map[token.substring(0, i)] = token.substring(i + 1)
            }
            if (map[""] != "2") return null
            return GhostConfig(
                redirectUnwrap = map[""] != "0",
                perAppEnabled = map[""] == "1",
                perAppPackages = parsePackages(map[""]),
                bypassEnabled = map[""] == "1",
                bypassPackages = parsePackages(map[""]),
                addedParameters = parseParameters(map[""]),
                removedParameters = parseParameters(map[""]),
                exceptionDomains = parseDomains(map[""]),
                siteRules = parseSiteRules(map[""]),
                redirectRules = if (map.containsKey("rr")) parseRedirectRules(map["rr"]) else DefaultRedirectRules.SET,
            )
        }

        fun hasStoredValues(prefs: SharedPreferences): Boolean = ALL_KEYS.any(prefs::contains)

        fun fromPrefs(prefs: SharedPreferences): GhostConfig = GhostConfig(
            redirectUnwrap = prefs.getBoolean("redirect_unwrap", true),
            perAppEnabled = prefs.getBoolean("per_app_enabled", false),
            perAppPackages = parsePackages(prefs.getString("per_app_packages", "")),
            bypassEnabled = prefs.getBoolean("bypass_enabled", false),
            bypassPackages = parsePackages(prefs.getString("bypass_packages", "")),
            addedParameters = parseParameters(prefs.getString("added_params", "")),
            removedParameters = parseParameters(prefs.getString("removed_params", "")),
            exceptionDomains = parseDomains(
                if (prefs.contains("exception_domains")) prefs.getString("exception_domains", "")
                else prefs.getString("user_exceptions", "")
            ),
            siteRules = if (prefs.contains("site_rules")) parseSiteRules(prefs.getString("site_rules", "")) else DefaultSiteRules.ALL,
            redirectRules = if (prefs.contains("redirect_rules")) parseRedirectRules(prefs.getString("redirect_rules", "")) else DefaultRedirectRules.SET,
        )

        /**
         * Reads a shared-preferences XML export as raw data and re-validates every
         * value; returns null when none of the known keys is present.
         */
        fun fromPrefsXml(xml: String): GhostConfig? {
            val booleans = BOOLEAN_XML.findAll(xml).associate { it.groupValues[1] to (it.groupValues[2] == "true") }
            val strings = STRING_XML.findAll(xml).associate { it.groupValues[1] to it.groupValues[2] }
            if (ALL_KEYS.none { it in booleans || it in strings }) return null
            return GhostConfig(
                redirectUnwrap = booleans["redirect_unwrap"] ?: true,
                perAppEnabled = booleans["per_app_enabled"] ?: false,
                perAppPackages = parsePackages(strings["per_app_packages"]),
                bypassEnabled = booleans["bypass_enabled"] ?: false,
                bypassPackages = parsePackages(strings["bypass_packages"]),
                addedParameters = parseParameters(strings["added_params"]),
                removedParameters = parseParameters(strings["removed_params"]),
                exceptionDomains = parseDomains(strings["exception_domains"] ?: strings["user_exceptions"]),
                siteRules = if (strings.containsKey("site_rules")) parseSiteRules(strings["site_rules"]) else DefaultSiteRules.ALL,
                redirectRules = if (strings.containsKey("redirect_rules")) parseRedirectRules(strings["redirect_rules"]) else DefaultRedirectRules.SET,
            )
        }
    }
}
