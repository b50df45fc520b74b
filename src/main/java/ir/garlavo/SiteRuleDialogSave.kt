/*
 * Validates the rule dialog's inputs when save is pressed. Only if every check passes does it hand
 * the domain and a new SiteRule to onSave. Otherwise it writes one message into domainError or
 * paramError, and the change handlers clear that message on the next edit.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRuleDialogSave(
    private val initialDomain: String?,
    private val invalidDomain: String,
    private val existingDomains: Set<String>,
    private val existsMessage: String,
    private val invalidParameter: String,
    private val emptyMessage: String,
    private val onSave: (String, SiteRule) -> Unit,
    private val domainText: MutableState<String>,
    private val keepText: MutableState<String>,
    private val stripText: MutableState<String>,
    private val domainError: MutableState<String?>,
    private val paramError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val domain = initialDomain ?: GhostConfig.normalizeDomain(domainText.value)
        val keep = parseNames(keepText.value)
        val strip = parseNames(stripText.value)
        // Checks run in order, so a domain problem hides any parameter problem. An edited rule
        // keeps initialDomain and skips the duplicate check.
        when {
            domain == null -> domainError.value = invalidDomain
            initialDomain == null && domain in existingDomains ->
                domainError.value = existsMessage

            keep == null || strip == null -> paramError.value = invalidParameter
            keep.isEmpty() && strip.isEmpty() -> paramError.value = emptyMessage
            else -> onSave(domain, SiteRule(keep, strip))
        }
    }
}
