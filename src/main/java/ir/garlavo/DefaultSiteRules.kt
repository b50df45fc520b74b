/*
 * Holds a fixed table that maps host names to SiteRule values, each built from a strip set, a keep
 * set or both, holding URL parameter names. The fifty-two rules are private vals and reach callers
 * only through ALL, where one rule is often shared by many hosts, such as every country domain of
 * a store. As a Kotlin object, the table is built once, on first access, and nothing in it changes
 * afterwards. How the keep and strip sets are applied, and how a host is matched against the keys,
 * is left to SiteRule and its callers.
 */
package ir.garlavo

/** The default site rules, keyed by host. */
object DefaultSiteRules {
    /**
     * Shared by every airbnb host listed in ALL, so a change here reaches all of those country
     * domains at once.
     */
    private val AIRBNB = SiteRule(strip = setOf("federated_search_id","search_type","source","source_impression_id"))
    /**
     * Some entries, such as "scm*", end in an asterisk and sit in the same set as exact names.
     * Whether the asterisk acts as a wildcard depends on how SiteRule reads the set.
     */
    private val ALIEXPRESS = SiteRule(strip = setOf("aff_fcid","aff_fsk","aff_platform","aff_request_id","aff_short_key","aff_trace_key","algo_exp_id","algo_expid","algo_pvid","btsid","curpageloguid","gps-id","mall_affr","pdp_npi","pvid","scm*","spm","terminal_id","utparam","utparam-url","ws_ab_test"))
    /**
     * Used for every amazon host in ALL. The entries "pf_rd_*" and "ref_" also appear in IMDB, but
     * the two are separate sets, so editing one does not affect the other.
     */
    private val AMAZON = SiteRule(strip = setOf("_encoding","aaxitk","ascsubtag","camp","colid","coliid","content-id","creative","creativeasin","crid","dchild","dib","dib_tag","linkcode","ms3_c","pd_rd_*","pf_rd_*","qid","qualifier","ref_","refrid","rnid","skiptwisterog","smid","social_share","spia","sprefix","sr","srs","starsleft","tag","th"))
    private val APPLE = SiteRule(strip = setOf("afid","ct","ign-itscg","ign-itsct","ign-mpt","itscg","itsct","pt"))
    private val BBC = SiteRule(strip = setOf("at_*","ns_campaign","ns_fee","ns_linkname","ns_mchannel","ns_source"))
    private val BING = SiteRule(strip = setOf("qp","qs","sc","sk","sp"))
    private val BLOOMBERG = SiteRule(strip = setOf("in_source","leadsource","sref","srnd"))
    /**
     * Only a keep set is given, so the strip set takes whatever default SiteRule declares. It is
     * the only rule here built from a keep set alone, and it serves calendar.google.com.
     */
    private val GOOGLE_CALENDAR = SiteRule(keep = setOf("cid","eid"))
    private val CHANGE_ORG = SiteRule(strip = setOf("psf_variant","share_intent","source_location"))
    private val CNBC = SiteRule(strip = setOf("__source"))
    private val CNN = SiteRule(strip = setOf("hpt","source"))
    private val COURSERA = SiteRule(strip = setOf("siteid"))
    private val EBAY = SiteRule(strip = setOf("_from","_trkparms","_trksid","amdata","campid","hash","itmmeta","itmprp","mkcid","mkevt","mkrid","ssspo","sssrc","ssuid"))
    private val ETSY = SiteRule(strip = setOf("click_key","click_sum","organic_search_click"))
    /**
     * FB_LINKS, which serves the fb.com, fb.me and fb.watch hosts, repeats a few of these names,
     * such as ref and refsrc. Because it is a separate rule, facebook.com and those hosts must be
     * updated independently.
     */
    private val FACEBOOK = SiteRule(strip = setOf("__cft__*","__tn__","__xts__*","_rdr","comment_tracking","dti","eav","extid","fref","ftentidentifier","hc_*","idorvanity","ls_ref","mibextid","paipv","rdc","rdid","rdr","ref","referral_code","referral_story_type","refsrc","tracking","video_source","wtsid"))
    private val FB_LINKS = SiteRule(strip = setOf("fbclid","mibextid","ref","refsrc"))
    private val FIVERR = SiteRule(strip = setOf("context_referrer","funnel","ref_ctx_id"))
    private val FORBES = SiteRule(strip = setOf("sh"))
    private val GITHUB = SiteRule(strip = setOf("email_source","email_token","reference_location"))
    private val GOODREADS = SiteRule(strip = setOf("from_search","from_srp","qid"))
    /**
     * Covers every google country host in ALL. The subdomain keys calendar.google.com and
     * play.google.com map to GOOGLE_CALENDAR and GOOGLE_PLAY instead, so they carry different
     * parameter lists from google.com.
     */
    private val GOOGLE = SiteRule(strip = setOf("aqs","bih","biw","cad","cshid","dpr","ei","esrc","fbs","g_ep","gfe_*","gs_*","gs_lcrp","gs_lp","gs_ssp","gws_rd","ictx","iflsig","oq","pcampaignid","rlz","sa","sca_esv","sca_upv","sei","sourceid","sxsrf","uact","usg","ved"))
    private val IMDB = SiteRule(strip = setOf("pf_rd_*","ref_"))
    /**
     * Serves the instagram.com, threads.com and threads.net hosts. Pairs a strip set holding only
     * "*" with a keep set of four names. What this pairing means, and which set wins when a name
     * is in both, is decided by SiteRule.
     */
    private val INSTAGRAM = SiteRule(keep = setOf("img_index","next","q","story_media_id"), strip = setOf("*"))
    /**
     * Serves l.instagram.com and the two l.threads hosts, which are keys separate from their
     * parent hosts that use INSTAGRAM. It keeps e and u while stripping names such as ig*.
     */
    private val INSTAGRAM_LINKS = SiteRule(keep = setOf("e","u"), strip = setOf("ig*","igsh","igshid","igsi","obrf","shid","sktn","slof","source","src","stkn","xmt"))
    private val LINKEDIN = SiteRule(strip = setOf("courseclaim","lici","lipi","original_referer","refid","trackingid","trk","trk*"))
    private val MEDIUM_TUMBLR = SiteRule(strip = setOf("source"))
    private val NETFLIX = SiteRule(strip = setOf("tctx","trackid"))
    private val NYTIMES = SiteRule(strip = setOf("smid"))
    private val OPEN_SPOTIFY = SiteRule(strip = setOf("dlsi","referral","sp_cid"))
    private val PINTEREST = SiteRule(strip = setOf("epik","invite_code","nic","sender","sfo"))
    private val GOOGLE_PLAY = SiteRule(strip = setOf("pcampaignid","referrer"))
    private val QUIZLET = SiteRule(strip = setOf("funneluuid"))
    private val QUORA = SiteRule(strip = setOf("share","srid"))
    /**
     * Here "\$" escapes the dollar sign, so "\$deep_link" is the literal text $deep_link. Without
     * the backslash, Kotlin would read $deep_link as a string template naming a variable and would
     * either fail to compile or insert that variable's value.
     */
    private val REDDIT = SiteRule(strip = setOf("\$3p","\$deep_link","\$original_url","correlation_id","rdt","rdt_cid","ref","ref_campaign","ref_source","share_id"))
    private val SNAPCHAT = SiteRule(strip = setOf("sc_referrer","sc_ua"))
    private val SOUNDCLOUD = SiteRule(strip = setOf("c","p","ref","si"))
    /**
     * Used for spotify.com, while spotify.link uses SPOTIFY_LINK and open.spotify.com uses
     * OPEN_SPOTIFY. Each of the three hosts is its own map key, and the three rules overlap only
     * in part.
     */
    private val SPOTIFY = SiteRule(strip = setOf("dlsi","nd","pi","pt","referral","si","sp_cid"))
    private val SPOTIFY_LINK = SiteRule(strip = setOf("nd","pi","pt","si"))
    /**
     * Serves steampowered.com alone.
     */
    private val STEAM = SiteRule(strip = setOf("snr"))
    /**
     * Shared by t.co, twitter.com and x.com, so editing it changes the parameter list for all
     * three hosts.
     */
    private val TWITTER = SiteRule(strip = setOf("cn","s","src","t"))
    private val TARGET = SiteRule(strip = setOf("adgroup","afid","cpng","device","dfa","fndsrc","lid","lnm","network","ref","targetid"))
    private val TECHCRUNCH = SiteRule(strip = setOf("sr_share"))
    private val GUARDIAN = SiteRule(strip = setOf("cmp","intcmp"))
    private val TIKTOK = SiteRule(strip = setOf("_d","_r","_t","checksum","embed_source","enter_method","is_from_webapp","is_fromwebapp","preview_pb","refer","referer_url","referer_video_id","sender_device","share_app_id","share_app_name","share_author_id","share_iid","share_item_id","share_link_id","share_region","social_share_type","source","timestamp","trackparams","tt_from","u_code","ug_btm","user_id","web_id"))
    private val TWITCH = SiteRule(strip = setOf("tt_content","tt_medium"))
    private val UBER = SiteRule(strip = setOf("uclick_id"))
    private val UBER_EATS = SiteRule(strip = setOf("marketing-visitor-id","sub-campaign"))
    private val WALMART = SiteRule(strip = setOf("athancid","athbdg","athcpid","athena","athguid","athieid","athpgid","athznid","u1"))
    private val WASHINGTON_POST = SiteRule(strip = setOf("itid"))
    private val WIKIPEDIA = SiteRule(strip = setOf("wprov","wpsrc"))
    private val WIRED = SiteRule(strip = setOf("intcid"))
    /**
     * Shared by youtu.be and youtube.com.
     */
    private val YOUTUBE = SiteRule(strip = setOf("ab_channel","cbrd","feature","gclid","kw","pp","si","themerefresh"))

    val ALL: Map<String, SiteRule> = mapOf(
        "airbnb.at" to AIRBNB, "airbnb.be" to AIRBNB, "airbnb.ca" to AIRBNB, "airbnb.ch" to AIRBNB, "airbnb.co.in" to AIRBNB, "airbnb.co.kr" to AIRBNB, "airbnb.co.nz" to AIRBNB, "airbnb.co.uk" to AIRBNB, "airbnb.com" to AIRBNB, "airbnb.com.ar" to AIRBNB, "airbnb.com.au" to AIRBNB, "airbnb.com.br" to AIRBNB, "airbnb.com.mx" to AIRBNB, "airbnb.cz" to AIRBNB, "airbnb.de" to AIRBNB, "airbnb.dk" to AIRBNB, "airbnb.es" to AIRBNB, "airbnb.fi" to AIRBNB, "airbnb.fr" to AIRBNB, "airbnb.gr" to AIRBNB, "airbnb.ie" to AIRBNB, "airbnb.it" to AIRBNB, "airbnb.jp" to AIRBNB, "airbnb.nl" to AIRBNB, "airbnb.no" to AIRBNB, "airbnb.pl" to AIRBNB, "airbnb.pt" to AIRBNB, "airbnb.se" to AIRBNB,
        "aliexpress.com" to ALIEXPRESS, "aliexpress.us" to ALIEXPRESS,
        "amazon.ae" to AMAZON, "amazon.ca" to AMAZON, "amazon.co.jp" to AMAZON, "amazon.co.uk" to AMAZON, "amazon.co.za" to AMAZON, "amazon.com" to AMAZON, "amazon.com.au" to AMAZON, "amazon.com.be" to AMAZON, "amazon.com.br" to AMAZON, "amazon.com.mx" to AMAZON, "amazon.com.tr" to AMAZON, "amazon.de" to AMAZON, "amazon.eg" to AMAZON, "amazon.es" to AMAZON, "amazon.fr" to AMAZON, "amazon.ie" to AMAZON, "amazon.in" to AMAZON, "amazon.it" to AMAZON, "amazon.nl" to AMAZON, "amazon.pl" to AMAZON, "amazon.sa" to AMAZON, "amazon.se" to AMAZON, "amazon.sg" to AMAZON,
        "apple.com" to APPLE,
        "bbc.co.uk" to BBC, "bbc.com" to BBC,
        "bing.com" to BING,
        "bloomberg.com" to BLOOMBERG,
        "calendar.google.com" to GOOGLE_CALENDAR,
        "change.org" to CHANGE_ORG,
        "cnbc.com" to CNBC,
        "cnn.com" to CNN,
        "coursera.org" to COURSERA,
        "ebay.at" to EBAY, "ebay.ca" to EBAY, "ebay.ch" to EBAY, "ebay.co.nz" to EBAY, "ebay.co.uk" to EBAY, "ebay.com" to EBAY, "ebay.com.au" to EBAY, "ebay.com.be" to EBAY, "ebay.com.hk" to EBAY, "ebay.com.my" to EBAY, "ebay.com.sg" to EBAY, "ebay.de" to EBAY, "ebay.es" to EBAY, "ebay.fr" to EBAY, "ebay.ie" to EBAY, "ebay.it" to EBAY, "ebay.nl" to EBAY, "ebay.ph" to EBAY, "ebay.pl" to EBAY,
        "etsy.com" to ETSY,
        "facebook.com" to FACEBOOK,
        "fb.com" to FB_LINKS, "fb.me" to FB_LINKS, "fb.watch" to FB_LINKS,
        "fiverr.com" to FIVERR,
        "forbes.com" to FORBES,
        "github.com" to GITHUB,
        "goodreads.com" to GOODREADS,
        "google.ae" to GOOGLE, "google.at" to GOOGLE, "google.be" to GOOGLE, "google.bg" to GOOGLE, "google.by" to GOOGLE, "google.ca" to GOOGLE, "google.ch" to GOOGLE, "google.cl" to GOOGLE, "google.co.id" to GOOGLE, "google.co.il" to GOOGLE, "google.co.in" to GOOGLE, "google.co.jp" to GOOGLE, "google.co.ke" to GOOGLE, "google.co.kr" to GOOGLE, "google.co.nz" to GOOGLE, "google.co.th" to GOOGLE, "google.co.uk" to GOOGLE, "google.co.ve" to GOOGLE, "google.co.za" to GOOGLE, "google.com" to GOOGLE, "google.com.ar" to GOOGLE, "google.com.au" to GOOGLE, "google.com.bd" to GOOGLE, "google.com.br" to GOOGLE, "google.com.co" to GOOGLE, "google.com.ec" to GOOGLE, "google.com.eg" to GOOGLE, "google.com.hk" to GOOGLE, "google.com.mx" to GOOGLE, "google.com.my" to GOOGLE, "google.com.ng" to GOOGLE, "google.com.pe" to GOOGLE, "google.com.ph" to GOOGLE, "google.com.pk" to GOOGLE, "google.com.sa" to GOOGLE, "google.com.sg" to GOOGLE, "google.com.tr" to GOOGLE, "google.com.tw" to GOOGLE, "google.com.ua" to GOOGLE, "google.com.vn" to GOOGLE, "google.cz" to GOOGLE, "google.de" to GOOGLE, "google.dk" to GOOGLE, "google.ee" to GOOGLE, "google.es" to GOOGLE, "google.fi" to GOOGLE, "google.fr" to GOOGLE, "google.gr" to GOOGLE, "google.hu" to GOOGLE, "google.ie" to GOOGLE, "google.it" to GOOGLE, "google.kz" to GOOGLE, "google.lk" to GOOGLE, "google.lt" to GOOGLE, "google.lv" to GOOGLE, "google.nl" to GOOGLE, "google.no" to GOOGLE, "google.pl" to GOOGLE, "google.pt" to GOOGLE, "google.ro" to GOOGLE, "google.rs" to GOOGLE, "google.ru" to GOOGLE, "google.se" to GOOGLE, "google.si" to GOOGLE, "google.sk" to GOOGLE,
        "imdb.com" to IMDB,
        "instagram.com" to INSTAGRAM,
        "l.instagram.com" to INSTAGRAM_LINKS, "l.threads.com" to INSTAGRAM_LINKS, "l.threads.net" to INSTAGRAM_LINKS,
        "linkedin.com" to LINKEDIN,
        "medium.com" to MEDIUM_TUMBLR,
        "netflix.com" to NETFLIX,
        "nytimes.com" to NYTIMES,
        "open.spotify.com" to OPEN_SPOTIFY,
        "pin.it" to PINTEREST, "pinterest.com" to PINTEREST,
        "play.google.com" to GOOGLE_PLAY,
        "quizlet.com" to QUIZLET,
        "quora.com" to QUORA,
        "redd.it" to REDDIT, "reddit.com" to REDDIT,
        "snapchat.com" to SNAPCHAT,
        "soundcloud.com" to SOUNDCLOUD,
        "spotify.com" to SPOTIFY, "spotify.link" to SPOTIFY_LINK,
        "steampowered.com" to STEAM,
        "t.co" to TWITTER,
        "target.com" to TARGET,
        "techcrunch.com" to TECHCRUNCH,
        "theguardian.com" to GUARDIAN,
        "threads.com" to INSTAGRAM, "threads.net" to INSTAGRAM,
        "tiktok.com" to TIKTOK,
        "tumblr.com" to MEDIUM_TUMBLR,
        "twitch.tv" to TWITCH,
        "twitter.com" to TWITTER,
        "uber.com" to UBER,
        "ubereats.com" to UBER_EATS,
        "walmart.com" to WALMART,
        "washingtonpost.com" to WASHINGTON_POST,
        "wikipedia.org" to WIKIPEDIA,
        "wired.com" to WIRED,
        "x.com" to TWITTER,
        "youtu.be" to YOUTUBE, "youtube.com" to YOUTUBE,
    )
}
