/*
 * One row of a sources page and the texts it shows: the list's name, its host and when it was last
 * downloaded. The leading icon turns into a spinner while the row's download runs, and only custom
 * sources get a remove button.
 */
package ir.garlavo

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import java.net.URI
import java.text.DateFormat
import java.util.Date

/** A source row: tapping it downloads the list unless a download is already [busy]. */
@Composable
internal fun UpdatableSourceEntry(
    title: String,
    subtitle: String,
    busy: Boolean,
    onClick: () -> Unit,
    onRemove: (() -> Unit)?,
) {
    ListItem(
        headlineContent = { Text(title, maxLines = 1) },
        supportingContent = { Text(subtitle) },
        leadingContent = { SourcesUpdateIcon(busy)() },
        trailingContent = onRemove?.let { remove -> { DeleteButton(remove) } },
        modifier = Modifier.ghostListRow().clickable(enabled = !busy, onClick = onClick),
        colors = ghostListItemColors(),
    )
}

/** The app's own built-in lists ("GarlaVo" in SourceCatalog) show the app's name from resources. */
internal fun displayName(context: Context, name: String): String =
    if (name == "GarlaVo") context.getString(R.string.app_name) else name

/** The host, then the last download time or that there has been none. */
@Composable
internal fun sourceSubtitle(host: String, lastUpdated: Long): String {
    val time = if (lastUpdated > 0L) {
        stringResource(
            R.string.label_last_updated,
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(lastUpdated)),
        )
    } else {
        stringResource(R.string.label_never_updated)
    }
    return "$host · $time"
}

/** The URL's host, or the URL itself when it has none. */
internal fun host(url: String): String = runCatching { URI(url).host }.getOrNull() ?: url
