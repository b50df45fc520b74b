/*
 * Renders one muted text line inside a lazy list item, picking one of two string resources by the
 * bypass flag given at construction.
 */
package ir.garlavo

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** One-line explanation of what the selected mode means (bypass vs per-app). */
internal class AppDescriptionItem(private val bypass: Boolean) {
    /**
     * As a LazyItemScope extension, this can only be called from inside an item block of a lazy
     * list.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The flag is fixed per instance, so showing the other mode's text needs a new instance.
        Text(
            text = stringResource(
                if (bypass) R.string.desc_pick_bypass else R.string.desc_pick_per_app,
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
        )
    }
}
