/*
 * Shows the leading icon of a source row: a small spinner while that source is updating, otherwise
 * the tinted sync icon with its content description.
 */
package ir.garlavo

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal class SourcesUpdateIcon(private val busy: Boolean) {
    @Composable
    operator fun invoke() {
        // The spinner is sized 24dp to match an icon, so the row keeps its layout when busy
        // toggles.
        if (busy) {
            CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
        } else {
            Icon(
                painterResource(R.drawable.ic_sync),
                stringResource(R.string.cd_update),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
