/*
 * Reports an import in a snackbar: the total count, plus a skipped-count line only when skipped is
 * above zero.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.material3.SnackbarHostState

internal suspend fun showImportResult(
    context: Context,
    pending: ConfigJson.ImportData,
    snackbar: SnackbarHostState,
) {
    var msg = context.getString(R.string.msg_import_done, pending.total)
    if (pending.skipped > 0)
        msg += "\n" + context.getString(R.string.msg_import_skipped, pending.skipped)
    // Suspends until the snackbar is dismissed.
    snackbar.showSnackbar(msg)
}
