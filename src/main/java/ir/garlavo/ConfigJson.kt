/*
 * Converts between GhostConfig and a versioned JSON document, and applies imported documents to an
 * existing config. [export] writes the effective config with sorted sets, but keeps the redirect
 * list in its stored order. [parse] validates the root and each section, normalizes entries
 * through GhostConfig and RedirectRules, and returns either a Failure or an ImportData.
 * [overwrite] and [merge] then fold that ImportData into a config, touching only the sections that
 * were present. The JSON keys that export writes are the same ones parse reads, so an exported
 * file can be imported back.
 */
package ir.garlavo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The config's JSON interchange — the single schema under file import and file
 * export. **Pure** (all text, no file APIs).
 *
 * The schema carries a `"version"` integer so a future format change is
 * detectable instead of silently misread. Each section is optional.
 */
object ConfigJson {

    /** The schema version this build writes and accepts. */
    private const val VERSION = 1

    /**
     * Per-collection entry budget: each imported collection is capped so a
     * hostile import stays bounded before any per-entry work.
     */
    private const val MAX_ENTRIES = 5_000

    /** Why a file was rejected, for a specific error message. */
    enum class Failure { NOT_JSON, WRONG_STRUCTURE, UNSUPPORTED_VERSION }

    /**
     * A validated, **normalized** import payload. A null field means the file
     * had no such section — that section is left unchanged on import.
     */
    class ImportData(
        val parameters: Set<String>?,
        val exceptionDomains: Set<String>?,
        val siteRules: Map<String, SiteRule>?,
        val redirectRules: Set<String>?,
        /** Entries dropped as unusable. */
        val skipped: Int,
    ) {
        /**
         * Counts entries that survived normalization and de-duplication, not entries in the file;
         * skipped is not included.
         */
        val total: Int
            get() = (parameters?.size ?: 0) + (exceptionDomains?.size ?: 0) +
                (siteRules?.size ?: 0) + (redirectRules?.size ?: 0)
    }

    /** Serialize the effective config, sorted, for a shareable export. */
    fun export(config: GhostConfig): String {
        val json = JSONObject()
        json.put("version", VERSION)
        // The effective set is exported rather than the added/removed deltas, so the file stands
        // alone. overwrite recomputes the deltas against DefaultParameters.SET on import.
        json.put("parameters", JSONArray(config.effectiveParameters().sorted()))
        json.put("exceptions", JSONArray(config.exceptionDomains.sorted()))

        val rules = JSONArray()
        // Sorting by domain gives identical output for an identical config.
        for ((domain, rule) in config.siteRules.entries.sortedBy { it.key }) {
            rules.put(
                JSONObject()
                    .put("domain", domain)
                    .put("keep", JSONArray(rule.keep.sorted()))
                    .put("strip", JSONArray(rule.strip.sorted())),
            )
        }
        json.put("site_rules", rules)

        // The redirect list's order is its semantics — first match wins — so
        // export it as written, never sorted.
        json.put("redirect_rules", JSONArray(config.redirectRules.toList()))
        return json.toString(2)
    }

    /**
     * Validate and normalize [text]. The whole file is rejected only when it
     * can't be trusted as a config at all (not JSON / no known section / wrong
     * version / a section that isn't an array). Within an accepted file,
     * individually unusable entries are **skipped** and counted.
     */
    fun parse(text: String): ParseResult {
        val root = try {
            // Trimming and dropping a leading byte-order mark lets files from editors that add one
            // still parse. A top-level array or scalar throws JSONException and is reported as
            // NOT_JSON.
            JSONObject(text.trim().removePrefix("\uFEFF"))
        } catch (_: JSONException) {
            return ParseResult.Error(Failure.NOT_JSON)
        }
        val version = root.opt("version")
        // A missing version, or a non-integer one such as 1.0 or "1", is reported as wrong
        // structure rather than as an unsupported version.
        if (version !is Int && version !is Long) return ParseResult.Error(Failure.WRONG_STRUCTURE)
        // An integer that isn't VERSION, such as 2, is rejected before any section is read.
        if ((version as Number).toInt() != VERSION) return ParseResult.Error(Failure.UNSUPPORTED_VERSION)

        val hasParams = root.has("parameters")
        val hasExceptions = root.has("exceptions")
        val hasSiteRules = root.has("site_rules")
        val hasRedirects = root.has("redirect_rules")
        // At least one known section must be present; any other keys are ignored.
        if (!hasParams && !hasExceptions && !hasSiteRules && !hasRedirects) {
            return ParseResult.Error(Failure.WRONG_STRUCTURE)
        }

        // Shared by all four sections, so the final count covers the whole file.
        var skipped = 0

        // Entries that aren't strings are counted as skipped with the rest.
        fun JSONArray.stringAt(i: Int): String? = (opt(i) as? String)

        val parameters = if (hasParams) {
            // optJSONArray returns null both for a non-array value and for JSON null, so either
            // case rejects the whole file.
            val arr = root.optJSONArray("parameters") ?: return ParseResult.Error(Failure.WRONG_STRUCTURE)
            val out = LinkedHashSet<String>()
            val limit = minOf(arr.length(), MAX_ENTRIES)
            // With 5,200 entries, limit is 5,000, so 200 are counted as skipped up front and only
            // the first 5,000 are normalized.
            skipped += arr.length() - limit // over-cap entries count as skipped
            for (i in 0 until limit) {
                val normalized = arr.stringAt(i)?.let { GhostConfig.normalizeParameter(it) }
                // Duplicates that collapse after normalization are neither added twice nor counted
                // as skipped, so total plus skipped can be less than the array length.
                if (normalized != null) out.add(normalized) else skipped++
            }
            out
        } else null

        val exceptions = if (hasExceptions) {
            val arr = root.optJSONArray("exceptions") ?: return ParseResult.Error(Failure.WRONG_STRUCTURE)
            val out = LinkedHashSet<String>()
            val limit = minOf(arr.length(), MAX_ENTRIES)
            skipped += arr.length() - limit // over-cap entries count as skipped
            for (i in 0 until limit) {
                val normalized = arr.stringAt(i)?.let { GhostConfig.normalizeDomain(it) }
                if (normalized != null) out.add(normalized) else skipped++
            }
            out
        } else null

        // Each entry must be an object with a usable domain. A missing entry, a non-object entry
        // or an unusable domain leaves compiled null and counts as skipped.
        val siteRules = if (hasSiteRules) {
            val arr = root.optJSONArray("site_rules") ?: return ParseResult.Error(Failure.WRONG_STRUCTURE)
            val out = LinkedHashMap<String, SiteRule>()
            val limit = minOf(arr.length(), MAX_ENTRIES)
            skipped += arr.length() - limit // over-cap entries count as skipped
            for (i in 0 until limit) {
                val entry = arr.optJSONObject(i)
                val domain = entry?.optString("domain")?.let { GhostConfig.normalizeDomain(it) }
                // A second entry for the same domain composes with the first.
                val compiled = entry?.let {
                    if (domain != null) {
                        // readNames drops unusable names silently; only an entry whose resulting
                        // rule reports isEmpty adds to skipped.
                        val keep = readNames(it.optJSONArray("keep"))
                        val strip = readNames(it.optJSONArray("strip"))
                        var rule = SiteRule(keep, strip)
                        if (rule.isEmpty) null else {
                            val prev = out[domain]
                            // Two entries for example.com, with keep [a] and keep [b], yield one
                            // rule keeping {a, b}.
                            if (prev != null) rule = SiteRule(prev.keep + keep, prev.strip + strip)
                            out[domain] = rule // re-put keeps first-occurrence position
                            domain
                        }
                    } else null
                }
                // compiled is only a marker: the domain on success, null when the entry was
                // unusable.
                if (compiled == null) skipped++
            }
            out
        } else null

        // Keeps the authored order — no sort (order is semantics).
        val redirects = if (hasRedirects) {
            val arr = root.optJSONArray("redirect_rules") ?: return ParseResult.Error(Failure.WRONG_STRUCTURE)
            val out = LinkedHashSet<String>()
            // The redirect section is capped at 1000, lower than the MAX_ENTRIES cap used by the
            // other sections.
            val limit = minOf(arr.length(), RedirectRules.MAX_RULES)
            skipped += arr.length() - limit // over-cap entries count as skipped
            for (i in 0 until limit) {
                // A non-string entry, or a null from RedirectRules.normalize, is counted as
                // skipped.
                val normalized = arr.stringAt(i)?.let { RedirectRules.normalize(it) }
                if (normalized != null) out.add(normalized) else skipped++
            }
            out
        } else null

        return ParseResult.Success(ImportData(parameters, exceptions, siteRules, redirects, skipped))
    }

    /**
     * Normalizes a keep or strip list, capped at MAX_ENTRIES. A missing or non-array value gives
     * an empty set. Entries past the cap, or ones that fail normalization, are dropped without
     * adding to skipped.
     */
    private fun readNames(array: JSONArray?): Set<String> {
        if (array == null) return emptySet()
        val out = LinkedHashSet<String>()
        val limit = minOf(array.length(), MAX_ENTRIES)
        for (i in 0 until limit) {
            val name = (array.opt(i) as? String)?.let { GhostConfig.normalizeParameter(it) }
            if (name != null) out.add(name)
        }
        return out
    }

    sealed class ParseResult {
        class Success(val data: ImportData) : ParseResult()
        class Error(val reason: Failure) : ParseResult()
    }

    // --- Merge modes ------------------------------------------------------

    /**
     * Overwrite import: replace the effective parameters, exception domains,
     * site rules and redirect rules with the file's. Only the sections the file
     * actually carries are touched — an absent section means "leave as is".
     */
    fun overwrite(config: GhostConfig, data: ImportData): GhostConfig {
        var next = config
        data.parameters?.let {
            // If the defaults are {a, b} and the file lists {b, c}, added becomes {c} and removed
            // becomes {a}.
            next = next.copy(
                addedParameters = it - DefaultParameters.SET, // parameters beyond the defaults
                removedParameters = DefaultParameters.SET - it, // defaults the file omitted
            )
        }
        // Each section is replaced wholesale. A present but empty array clears the section,
        // whereas an absent key leaves it alone.
        data.exceptionDomains?.let { next = next.copy(exceptionDomains = it) }
        data.siteRules?.let { next = next.copy(siteRules = it) }
        // The imported redirect order replaces the existing order entirely.
        data.redirectRules?.let { next = next.copy(redirectRules = it) }
        return next
    }

    /**
     * Merge import: union with the existing config. Imported parameters are
     * added, and imported defaults that were disabled are re-enabled. Site
     * rules union per domain, keep and strip separately.
     */
    fun merge(config: GhostConfig, data: ImportData): GhostConfig {
        var next = config
        data.parameters?.let {
            // With removed {a} and a file listing {a, d}, where a is a default and d is not, a
            // leaves removed and d joins added.
            next = next.copy(
                addedParameters = next.addedParameters + (it - DefaultParameters.SET),
                removedParameters = next.removedParameters - it,
            )
        }
        data.exceptionDomains?.let { next = next.copy(exceptionDomains = next.exceptionDomains + it) }
        data.siteRules?.let { incoming ->
            val merged = LinkedHashMap(next.siteRules)
            for ((domain, rule) in incoming) {
                val existing = merged[domain]
                merged[domain] = if (existing == null) rule
                else SiteRule(existing.keep + rule.keep, existing.strip + rule.strip)
            }
            next = next.copy(siteRules = merged)
        }
        // Union, existing-first: imported redirects are appended after the
        // existing ones, so the user's own rules keep priority (first match wins).
        data.redirectRules?.let { next = next.copy(redirectRules = next.redirectRules + it) }
        return next
    }
}
