/*
 * Groups the built-in download sources by SourceKind and turns addresses pasted by the user into
 * https URLs. builtIn returns one fixed list per kind. The ClearURLs data file appears twice, once
 * as a PARAMETERS source and once as a REDIRECTS source. normalizeUrl returns either a usable
 * https URL or null, and never throws.
 */
package ir.garlavo

import java.net.URI

/**
 * Built-in list sources, plus the shared raw-URL normalizer.
 *
 * [normalizeUrl] converts a pasted `github.com/…/blob/<ref>/<path>` URL (incl.
 * `www.`) to its `raw.githubusercontent.com` form; other URLs pass through unchanged.
 */
object SourceCatalog {
    /**
     * The base ends with a slash, so each list's file name is appended directly after it.
     */
    private const val GHOST_BASE =
        "https://raw.githubusercontent.com/example-owner/GarlaVo/main/Parameters/"

    val parameters = listOf(
        ListSource(
            "garlavo", "GarlaVo",
            GHOST_BASE + "Parameters", SourceKind.PARAMETERS,
            true, SourceFormat.LIST,
        ),
        ListSource(
            "adguard", "AdGuard",
            "https://raw.githubusercontent.com/AdguardTeam/FiltersRegistry/master/" +
                "filters/filter_17_TrackParam/filter.txt",
            SourceKind.PARAMETERS, true, SourceFormat.ADGUARD,
        ),
        ListSource(
            "clearurls", "ClearURLs",
            "https://raw.githubusercontent.com/ClearURLs/Rules/master/data.min.json",
            SourceKind.PARAMETERS, true, SourceFormat.CLEARURLS,
        ),
    )

    val exceptions = listOf(
        ListSource(
            "garlavo", "GarlaVo",
            GHOST_BASE + "Exceptions", SourceKind.EXCEPTIONS,
            true, SourceFormat.LIST,
        ),
    )

    val siteRules = listOf(
        ListSource(
            "garlavo", "GarlaVo",
            GHOST_BASE + "Site-Rules", SourceKind.SITE_RULES,
            true, SourceFormat.LIST,
        ),
    )

    val redirects = listOf(
        ListSource(
            "garlavo", "GarlaVo",
            GHOST_BASE + "Redirect-Rules", SourceKind.REDIRECTS,
            true, SourceFormat.LIST,
        ),
        ListSource(
            "clearurls", "ClearURLs",
            "https://raw.githubusercontent.com/ClearURLs/Rules/master/data.min.json",
            SourceKind.REDIRECTS, true, SourceFormat.CLEARURLS,
        ),
    )

    /**
     * The when covers every SourceKind without an else branch, so adding a kind fails to compile
     * until it gets a branch here.
     */
    fun builtIn(kind: SourceKind): List<ListSource> = when (kind) {
        SourceKind.PARAMETERS -> parameters
        SourceKind.EXCEPTIONS -> exceptions
        SourceKind.SITE_RULES -> siteRules
        SourceKind.REDIRECTS -> redirects
    }

    private val GITHUB_BLOB = Regex(
        "^https://(?:www\\.)?github\\.com/([^/]+)/([^/]+)/blob/([^/]+)/(.+)$",
    )

    /**
     * Returns the normalized https URL, or null when uninterpretable.
     */
    fun normalizeUrl(input: String): String? {
        val raw = input.trim()
        // Input that is empty after trimming, or longer than 2048 characters, is rejected before
        // any parsing.
        if (raw.isEmpty() || raw.length > 2048) return null
        // Whitespace is rejected anywhere inside the trimmed text, so "a b.com" gives null.
        if (raw.any(Char::isWhitespace)) return null
        val withScheme = when {
            "://" in raw -> raw
            else -> "https://$raw" // bare host/path → attempt https
        }
        // The blob pattern is matched without query and fragment.
        val m = GITHUB_BLOB.matchEntire(
            withScheme.substringBefore('?').substringBefore('#'),
        )
        val url = if (m != null) {
            val (owner, repo, ref, path) = m.destructured
            "https://raw.githubusercontent.com/$owner/$repo/$ref/$path"
        } else {
            withScheme
        }
        return try {
            val uri = URI(url)
            if (uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrEmpty()) {
                url
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }
}
