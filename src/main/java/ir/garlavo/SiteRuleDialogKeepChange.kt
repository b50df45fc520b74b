/*
 * Stores the edited keep-list text and clears paramError, which the strip-list handler also
 * clears.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRuleDialogKeepChange(
    private val keepText: MutableState<String>,
    private val paramError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        keepText.value = it
        paramError.value = null
    }
}
