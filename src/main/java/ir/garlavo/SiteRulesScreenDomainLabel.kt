/*
 * Shows the domain as a Text limited to one line, so a long domain is cut off instead of wrapping.
 */
package ir.garlavo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SiteRulesScreenDomainLabel(private val domain: String) {
    @Composable
    operator fun invoke() {
        Text(
            domain,
            maxLines = 1,
        )
    }
}
