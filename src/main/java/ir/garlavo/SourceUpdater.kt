/*
 * Checks a downloaded body and folds it into a GhostConfig. parse rejects HTML, parser failures
 * and bodies with only skipped entries by throwing an UNRECOGNIZED FetchException. apply merges
 * the Parsed result into a copy of the config per kind and pairs it with an UpdateResult of
 * entries found and entries added. The incoming config is not modified, and when nothing is new it
 * is returned as is with added 0.
 */
package ir.garlavo

/**
 * Turns a downloaded source body into a [GhostConfig] change: what counts as
 * unreadable, and how a parse result merges into a working config.
 */
object SourceUpdater {

    /** Throws [FetchException.Reason.UNRECOGNIZED] when [text] is not usable
     *  for this source kind; otherwise returns whatever was recognized. */
    fun parse(source: ListSource, kind: SourceKind, text: String): SourceParser.Parsed {
        // HTML is rejected before any parser sees it.
        if (SourceParser.looksLikeHtml(text)) {
            throw FetchException(FetchException.Reason.UNRECOGNIZED)
        }
        val parsed = try {
            when (kind) {
                SourceKind.PARAMETERS -> {
                    // A format set on the source takes precedence over detection from the body.
                    val format = source.format ?: SourceParser.detect(text)
                    SourceParser.parseParameters(text, format)
                }
                SourceKind.EXCEPTIONS -> SourceParser.parseDomains(text)
                SourceKind.SITE_RULES -> SourceParser.parseSiteRules(text)
                SourceKind.REDIRECTS -> {
                    val format =
                        source.format ?: SourceParser.detectRedirectFormat(text)
                    SourceParser.parseRedirects(text, format)
                }
            }
        } catch (_: Exception) {
            // Every parser failure collapses into the same UNRECOGNIZED reason, and the original
            // exception is discarded.
            throw FetchException(FetchException.Reason.UNRECOGNIZED)
        }
        // Entries skipped but nothing accepted counts as unrecognized.
        if (parsed.items.isEmpty() && parsed.skipped > 0) {
            // With 0 items and 3 skipped this throws; with 0 items and 0 skipped it returns and
            // later adds nothing.
            throw FetchException(FetchException.Reason.UNRECOGNIZED)
        }
        return parsed
    }

    /** Merges a parsed [SourceKind.SITE_RULES] body into [config]'s
     *  per-domain table, unioning keep/strip lists with any existing rule
     *  for the same domain. */
    private fun applySiteRules(
        config: GhostConfig,
        parsed: SourceParser.Parsed,
    ): Pair<GhostConfig, UpdateResult> {
        // Copies the table so the original config's map is untouched and existing domain order is
        // kept.
        val merged = LinkedHashMap(config.siteRules)
        var changed = 0
        for ((domain, incoming) in parsed.rules) {
            val existing = merged[domain]
            // A domain not yet present takes the incoming rule unchanged.
            val rule = if (existing == null) incoming else SiteRule(
                keep = existing.keep + incoming.keep,
                strip = existing.strip + incoming.strip,
            )
            // A domain is counted only when the resulting rule is not equal to the existing one.
            if (rule != existing) {
                merged[domain] = rule
                changed++
            }
        }
        // found counts domains in the body; added counts domains whose rule changed.
        return if (changed == 0) {
            config to UpdateResult(parsed.rules.size, 0)
        } else {
            config.copy(siteRules = merged) to UpdateResult(parsed.rules.size, changed)
        }
    }

    /** Adds a body's new items to [config]; items are only ever added, never
     *  removed. Parameters already removed, already effective, or already
     *  caught by the effective [ParameterMatcher] are skipped, except
     *  wildcard patterns. */
    fun apply(
        kind: SourceKind,
        config: GhostConfig,
        parsed: SourceParser.Parsed,
    ): Pair<GhostConfig, UpdateResult> {
        if (kind == SourceKind.SITE_RULES) return applySiteRules(config, parsed)
        if (kind == SourceKind.REDIRECTS) {
            // De-duplicated by the whole rule.
            val fresh = parsed.items - config.redirectRules
            if (fresh.isEmpty()) return config to UpdateResult(parsed.items.size, 0)
            return config.copy(redirectRules = config.redirectRules + fresh) to
                UpdateResult(parsed.items.size, fresh.size)
        }
        val fresh = if (kind == SourceKind.PARAMETERS) {
            val effective = config.effectiveParameters()
            // Built once per merge, not per item.
            val matcher = ParameterMatcher.of(effective)
            // Skips names the user removed, names already present, and names an existing pattern
            // covers; a name ending in "*" bypasses only the matcher check.
            parsed.items.filterTo(mutableSetOf()) {
                it !in config.removedParameters && it !in effective &&
                    (it.endsWith("*") || !matcher.matches(it))
            }
        } else {
            // Exception domains are de-duplicated by exact string only.
            parsed.items - config.exceptionDomains
        }
        if (fresh.isEmpty()) return config to UpdateResult(parsed.items.size, 0)
        val updated = if (kind == SourceKind.PARAMETERS) {
            // New parameters go into addedParameters, alongside the user's own additions.
            config.copy(addedParameters = config.addedParameters + fresh)
        } else {
            config.copy(exceptionDomains = config.exceptionDomains + fresh)
        }
        return updated to UpdateResult(parsed.items.size, fresh.size)
    }
}
