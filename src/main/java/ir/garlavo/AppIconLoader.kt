package ir.garlavo

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

/** Loads a single icon for an app row. */
internal class AppIconLoader(
    private val context: Context,
    private val packageName: String,
) {
    /**
     * Passes IconCache.load's nullable result straight through, so callers must handle null.
     */
    suspend operator fun invoke(): ImageBitmap? =
        IconCache.load(context, packageName)
}
