/*
 * Keeps app icons as Compose bitmaps keyed by package name in an LruCache capped at 512 entries,
 * plus a shared two-thread dispatcher for callers to run loads on. get only peeks at the cache,
 * while load returns a hit or renders and stores the icon. Failed loads are never stored, so they
 * are retried on each call.
 */
package ir.garlavo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

internal object IconCache {
	private val cache = LruCache<String, ImageBitmap>(512)
	val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(2).asCoroutineDispatcher()

	fun get(packageName: String): ImageBitmap? = cache.get(packageName)

	// Renders the app icon into a fixed-size bitmap; returns null if it cannot be loaded.
	fun load(context: Context, packageName: String): ImageBitmap? {
		cache.get(packageName)?.let { return it }
		return runCatching {
			val drawable = context.packageManager.getApplicationIcon(packageName)
			// At ARGB_8888 each icon takes 96 × 96 × 4 = 36,864 bytes, so a full cache of 512
			// holds about 18 MB.
			val size = 96
			val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
			drawable.setBounds(0, 0, size, size)
			drawable.draw(Canvas(bitmap))
			bitmap.asImageBitmap().also { image -> cache.put(packageName, image) }
		}.getOrNull()
	}
}
