package ir.garlavo

/** Content type tag for app rows in the picker list. */
internal object AppKindSelector : (AppEntry) -> String {
    /**
     * All app rows share one content type, so item compositions can be reused.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") entry: AppEntry): String = "app"
}
