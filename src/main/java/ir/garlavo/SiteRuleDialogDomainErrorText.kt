/*
 * Renders the current domain error, or an empty Text when there is none, and recomposes whenever
 * domainError changes.
 */
package ir.garlavo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class SiteRuleDialogDomainErrorText(private val domainError: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        Text(domainError.value.orEmpty())
    }
}
