package ir.garlavo

import android.content.Context

/** Background-loads icons for every listed app that is not cached yet. */
internal class AppPickerPreloader(
    private val list: List<AppEntry>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        for (app in list) {
            // Skips cached packages, so repeat runs only load missing icons.
            if (IconCache.get(app.packageName) == null) {
                IconCache.load(context, app.packageName)
            }
        }
    }
}
