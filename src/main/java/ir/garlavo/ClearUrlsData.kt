/*
 * Supplies a fixed list of regular-expression source strings for unwrapping redirector links;
 * nothing here compiles or runs them, so flags such as case-insensitivity come from whoever
 * compiles them. Most entries start with the shared scheme-and-subdomain fragment H, and many
 * splice in TLD so that one rule covers a site under many country domains. The remaining entries
 * spell out their own anchored host. Because the character classes are lowercase only, a
 * mixed-case host matches only if the strings are compiled with case-insensitive matching.
 */
package ir.garlavo

/**
 * Embedded ClearUrls redirection-extraction rules.
 *
 * Each rule is a full-URL regex whose capture group 1 is the real destination a known redirector
 * hides (Google, Facebook, ad trackers, …).
 */
object ClearUrlsData {

    // Shared host fragment: any subdomain(s) of a registrable domain.
    private const val H = "^https?://(?:[a-z0-9-]+\\.)*?"
    // One or more dot-separated top-level labels.
    private const val TLD = "(?:\\.[a-z]{2,}){1,}"

    val REDIRECTIONS: List<String> = listOf(
        // --- Google -----------------------------------------------------------------------------
        H + "google$TLD/url\\?.*?(?:url|q)=(https?[^&]+)",
        H + "google$TLD/.*?adurl=([^&]+)",
        H + "google$TLD/amp/s/([^&]+)",

        H + "doubleclick$TLD/.*?tag_for_child_directed_treatment=;%3F([^&]*)",
        H + "googleadservices\\.com/.*?adurl=([^&]*)",
        H + "amazon-adsystem$TLD/x/c/.+?/([^&]+)",

        // --- YouTube / Meta ---------------------------------------------------------------------
        H + "youtube\\.com/redirect?.*?q=([^&]*)",
        "^https?://l[a-z]?\\.facebook\\.com/l\\.php\\?.*?u=(https?%3A%2F%2F[^&]*)",
        "^https?://l\\.messenger\\.com/l\\.php\\?u=([^&]*)",
        "^https?://l\\.(?:instagram\\.com|threads\\.net|threads\\.com)/.*?[?&]u=([^&]*)",

        // --- Reddit -----------------------------------------------------------------------------
        "^https?://out\\.reddit\\.com/.*?url=([^&]*)",
        "^https?://click\\.redditmail\\.com/.*?url=([^&]*)",

        // --- Ebay -------------------------------------------------------------------------------
        H + "rover\\.ebay$TLD/rover.*mpre=([^&]*)",

        // --- Delivery Tracking -------------------------------------------------------------------
        H + "links\\.govdelivery\\.com.*/track\\?.*(https?://.*)",

        // --- Steam ------------------------------------------------------------------------------
        H + "steamcommunity\\.com/linkfilter/\\?url=([^&]*)",

        // --- Mozilla ----------------------------------------------------------------------------
        "^https?://outgoing\\.prod\\.mozaws\\.net/v1/[0-9a-f]{64}/(.*)",
        "^https?://prod\\.outgoing\\.prod\\.webservices\\.mozgcp\\.net/v1/.+?/([^&]+)",

        // --- Other redirectors ------------------------------------------------------------------
        H + "deviantart\\.com/.*?/outgoing\\?(.*)",
        H + "linksynergy\\.com/.*?murl=([^&]*)",
        H + "gate\\.sc/.*?url=([^&]*)",
        "^https?://vk\\.com/away\\.php\\?to=([^&]*)",
        H + "curseforge\\.com/linkout\\?remoteUrl=([^&]*)",
        H + "smartredirect\\.de.*?url=([^&]*)",
        H + "rutracker\\.org.*?url=([^&]*)",
        H + "dlp\\.imgsrc\\.ru/go/\\d+/\\d+/\\d+/([^&]*)",
        H + "awstrack\\.me/.*/(https?.*?)/",
        H + "exactag\\.com.*url=([^&]*)",
        H + "disq\\.us/.*?url=([^&]*)%3A",
        H + "anonym\\.to.*\\?([^&]*)",
        H + "alabout\\.com.*url=([^&]*)",
        H + "tradedoubler\\.com.*(?:url|_td_deeplink)=([^&]*)",
        H + "srvtrck\\.com.*url=([^&]*)",
        "^https?://mysku\\.ru.*r=([^&]*)",
        H + "admitad\\.com.*ulp=([^&]*)",
        H + "digidip\\.net.*url=([^&]*)",
        H + "dpbolvw\\.net.*url=([^&]*)",
        H + "mailpanion\\.com.*destination=([^&]*)",
        H + "signtr\\.website.*redirect=([^&]*)",
        H + "mailtrack\\.io.*url=([^&]*)",
        H + "effiliation\\.com.*url=([^&]*)",
        H + "hlserve\\.com.*dest=([^&]*)",
        H + "flexlinkspro\\.com.*url=([^&]*)",
        "^https?://refer\\.ccbill\\.com.*HTML=([^&]*)",
        H + "idealo-partner\\.com.*trg=([^&]*)",
        H + "webgains\\.com.*wgtarget=([^&]*)",
        H + "getpocket\\.com.*url=([^&]*)",
        H + "tokopedia\\.com/promo.*r=([^&]*)",
        "^https?://app\\.adjust\\.com.*redirect=([^&]*)",
        "^https?://.*?partner-ads\\.com/.*?htmlurl=([^&]+)",
        "^https?://href\\.li/\\?(http.+)",

        "^https?://track\\.adform\\.net/C/.*?ckurl=([^&]+)",
        "^https?://.*?artefact\\.com/trck/.*?deeplinkurl=([^&]+)",
        "^https?://.*?awin1\\.com/.*?ued=([^&]+)",
        "^https?://aaa\\.telekom\\.de/trck/.*?deeplinkurl=([^&]+)",
        "^https?://cc\\.loginfra\\.com/.*?u=([^&]+)",
        "^https?://t\\.umblr\\.com/redirect\\?z=([^&]+)",
        "^https?://go\\.skimresources\\.com/.*?url=([^&]+)",
        "^https?://redirect\\.viglink\\.com/.*?u=([^&]+)",
        "^https?://duckduckgo\\.com/l/.*?uddg=([^&]+)",
    )
}
