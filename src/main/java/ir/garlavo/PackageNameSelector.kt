package ir.garlavo

/** Item key for each app row in the picker list. */
internal object PackageNameSelector : (AppEntry) -> String {
    /**
     * Lazy list keys must be unique, so duplicate package names would clash.
     */
    override fun invoke(entry: AppEntry): String = entry.packageName
}
