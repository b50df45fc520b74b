/*
 * Lists regular expressions that recognise redirect and click-tracking wrapper URLs from many
 * sites and extract the wrapped destination. Each pattern is a raw string anchored with ^https?://
 * and has a single capturing group whose text is the destination. ALL exposes the patterns in
 * source order, and SET exposes the same text lazily as a LinkedHashSet. The strings are not
 * compiled here, so matching flags and any decoding of the captured text are left to whoever
 * compiles them.
 */
package ir.garlavo

object DefaultRedirectRules {

    val ALL: List<String> = listOf(
        // Google
        """^https?://(?:[a-z0-9-]+\.)*?google(?:\.[a-z]{2,}){1,}/url\?.*?(?:url|q)=(https?[^&]+)""",
        """^https?://(?:[a-z0-9-]+\.)*?google(?:\.[a-z]{2,}){1,}/.*?adurl=([^&]+)""",
        """^https?://(?:[a-z0-9-]+\.)*?google(?:\.[a-z]{2,}){1,}/amp/s/([^&]+)""",
        """^https?://(?:[a-z0-9-]+\.)*?doubleclick(?:\.[a-z]{2,}){1,}/.*?tag_for_child_directed_treatment=;%3F([^&]*)""",
        """^https?://(?:[a-z0-9-]+\.)*?googleadservices\.com/.*?adurl=([^&]*)""",

        // Amazon
        """^https?://(?:[a-z0-9-]+\.)*?amazon-adsystem(?:\.[a-z]{2,}){1,}/x/c/.+?/([^&]+)""",

        // YouTube / Facebook / Messenger / Instagram / Threads
        """^https?://(?:[a-z0-9-]+\.)*?youtube\.com/redirect?.*?q=([^&]*)""",
        """^https?://l[a-z]?\.facebook\.com/l\.php\?.*?u=(https?%3A%2F%2F[^&]*)""",
        """^https?://l\.messenger\.com/l\.php\?u=([^&]*)""",
        """^https?://l\.(?:instagram\.com|threads\.net|threads\.com)/.*?[?&]u=([^&]*)""",

        // Reddit
        """^https?://out\.reddit\.com/.*?url=([^&]*)""",
        """^https?://click\.redditmail\.com/.*?url=([^&]*)""",

        // eBay
        """^https?://(?:[a-z0-9-]+\.)*?rover\.ebay(?:\.[a-z]{2,}){1,}/rover.*mpre=([^&]*)""",

        // GovDelivery
        """^https?://(?:[a-z0-9-]+\.)*?links\.govdelivery\.com.*/track\?.*(https?://.*)""",

        // Steam
        """^https?://(?:[a-z0-9-]+\.)*?steamcommunity\.com/linkfilter/\?url=([^&]*)""",

        // Mozilla
        """^https?://outgoing\.prod\.mozaws\.net/v1/[0-9a-f]{64}/(.*)""",
        """^https?://prod\.outgoing\.prod\.webservices\.mozgcp\.net/v1/.+?/([^&]+)""",

        // DeviantArt
        """^https?://(?:[a-z0-9-]+\.)*?deviantart\.com/.*?/outgoing\?(.*)""",

        // LinkSynergy
        """^https?://(?:[a-z0-9-]+\.)*?linksynergy\.com/.*?murl=([^&]*)""",

        // Gate SC
        """^https?://(?:[a-z0-9-]+\.)*?gate\.sc/.*?url=([^&]*)""",

        // VK
        """^https?://vk\.com/away\.php\?to=([^&]*)""",

        // Curseforge
        """^https?://(?:[a-z0-9-]+\.)*?curseforge\.com/linkout\?remoteUrl=([^&]*)""",

        // Smart Redirect
        """^https?://(?:[a-z0-9-]+\.)*?smartredirect\.de.*?url=([^&]*)""",

        // RuTracker
        """^https?://(?:[a-z0-9-]+\.)*?rutracker\.org.*?url=([^&]*)""",

        // ImgSRC
        """^https?://(?:[a-z0-9-]+\.)*?dlp\.imgsrc\.ru/go/\d+/\d+/\d+/([^&]*)""",

        // AWS Track
        """^https?://(?:[a-z0-9-]+\.)*?awstrack\.me/.*/(https?.*?)/""",

        // Exactag
        """^https?://(?:[a-z0-9-]+\.)*?exactag\.com.*url=([^&]*)""",

        // DISQUS
        """^https?://(?:[a-z0-9-]+\.)*?disq\.us/.*?url=([^&]*)%3A""",

        // Anonym.to
        """^https?://(?:[a-z0-9-]+\.)*?anonym\.to.*\?([^&]*)""",

        // AlAbout
        """^https?://(?:[a-z0-9-]+\.)*?alabout\.com.*url=([^&]*)""",

        // Tradedoubler
        """^https?://(?:[a-z0-9-]+\.)*?tradedoubler\.com.*(?:url|_td_deeplink)=([^&]*)""",

        // Server Track
        """^https?://(?:[a-z0-9-]+\.)*?srvtrck\.com.*url=([^&]*)""",

        // MySKU
        """^https?://mysku\.ru.*r=([^&]*)""",

        // AdMitad
        """^https?://(?:[a-z0-9-]+\.)*?admitad\.com.*ulp=([^&]*)""",

        // DigiDip
        """^https?://(?:[a-z0-9-]+\.)*?digidip\.net.*url=([^&]*)""",

        // Dpbolvw
        """^https?://(?:[a-z0-9-]+\.)*?dpbolvw\.net.*url=([^&]*)""",

        // Mailpanion
        """^https?://(?:[a-z0-9-]+\.)*?mailpanion\.com.*destination=([^&]*)""",

        // Signtr
        """^https?://(?:[a-z0-9-]+\.)*?signtr\.website.*redirect=([^&]*)""",

        // Mailtrack.io
        """^https?://(?:[a-z0-9-]+\.)*?mailtrack\.io.*url=([^&]*)""",

        // Effiliation
        """^https?://(?:[a-z0-9-]+\.)*?effiliation\.com.*url=([^&]*)""",

        // Hlserve
        """^https?://(?:[a-z0-9-]+\.)*?hlserve\.com.*dest=([^&]*)""",

        // Flexlinks Pro
        """^https?://(?:[a-z0-9-]+\.)*?flexlinkspro\.com.*url=([^&]*)""",

        // CCBill
        """^https?://refer\.ccbill\.com.*HTML=([^&]*)""",

        // Idealo
        """^https?://(?:[a-z0-9-]+\.)*?idealo-partner\.com.*trg=([^&]*)""",

        // Webgains
        """^https?://(?:[a-z0-9-]+\.)*?webgains\.com.*wgtarget=([^&]*)""",

        // GetPocket
        """^https?://(?:[a-z0-9-]+\.)*?getpocket\.com.*url=([^&]*)""",

        // Tokopedia
        """^https?://(?:[a-z0-9-]+\.)*?tokopedia\.com/promo.*r=([^&]*)""",

        // Adjust
        """^https?://app\.adjust\.com.*redirect=([^&]*)""",

        // Others
        """^https?://.*?partner-ads\.com/.*?htmlurl=([^&]+)""",
        """^https?://href\.li/\?(http.+)""",
        """^https?://track\.adform\.net/C/.*?ckurl=([^&]+)""",
        """^https?://.*?artefact\.com/trck/.*?deeplinkurl=([^&]+)""",
        """^https?://.*?awin1\.com/.*?ued=([^&]+)""",
        """^https?://aaa\.telekom\.de/trck/.*?deeplinkurl=([^&]+)""",
        """^https?://cc\.loginfra\.com/.*?u=([^&]+)""",
        """^https?://t\.umblr\.com/redirect\?z=([^&]+)""",
        """^https?://go\.skimresources\.com/.*?url=([^&]+)""",
        """^https?://redirect\.viglink\.com/.*?u=([^&]+)""",
        """^https?://duckduckgo\.com/l/.*?uddg=([^&]+)""",
        """^https?://(?:[a-z0-9.-]*\.)?linkedin\.com/(?:redir/redirect|safety/go)/?\?(?:url=|[^#]*?&url=)(https?(?::|%3[Aa])(?:/|%2[Ff]){2}[^&#]+)""",
    )

    /**
     * Copies ALL into a LinkedHashSet on first read, under Kotlin's default synchronized lazy.
     * Iteration therefore keeps the listed order, and any repeated pattern string is kept once, at
     * its first position. Unlike the parameter set, the order here survives, so scanning SET tries
     * rules in the same sequence as ALL.
     */
    val SET: Set<String> by lazy { ALL.toCollection(LinkedHashSet()) }
}
