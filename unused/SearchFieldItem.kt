/*
 * Draws a single-line search text field whose text comes from the shared query state, with edits
 * written back through QueryChangeHandler. Placeholder and leading icon come from
 * AppPickerComposables, while the shape and colors give a rounded, filled field with no underline.
 */
package ir.garlavo

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Full-width, borderless search field with rounded corners.
 */
internal class SearchFieldItem(private val query: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The delegated read makes this composable recompose when the query state changes, so
        // typed text appears in the field.
        val q by query
        val fieldShape = RoundedCornerShape(28.dp)
        // Focused and unfocused containers share one surface color and every indicator color is
        // transparent, so focus does not change the background and no underline is drawn.
        val fieldColors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
        )
        // remember keeps a single QueryChangeHandler across recompositions instead of allocating
        // one each time.
        TextField(
            value = q,
            onValueChange = remember { QueryChangeHandler(query) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            placeholder = AppPickerComposables.placeholder,
            leadingIcon = AppPickerComposables.leadingIcon,
            singleLine = true,
            shape = fieldShape,
            colors = fieldColors,
        )
    }
}
