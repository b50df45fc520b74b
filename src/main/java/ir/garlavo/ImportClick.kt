/*
 * Click action that starts the import launcher with a fixed array of MIME types.
 */
package ir.garlavo

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ImportClick(
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // Text and generic binary types are listed alongside JSON.
        importLauncher.launch(arrayOf("application/json", "text/*", "application/octet-stream"))
    }
}
