/*
 * Click action that starts the export launcher, passing garlavo-settings.json as its input string.
 */
package ir.garlavo

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ExportClick(
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() { exportLauncher.launch("garlavo-settings.json") }
}
