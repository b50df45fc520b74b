/*
 * Stores the edited domain text and clears domainError, so a stale message disappears as soon as
 * the user types.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRuleDialogDomainChange(
    private val domainText: MutableState<String>,
    private val domainError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        domainText.value = it
        domainError.value = null
    }
}
