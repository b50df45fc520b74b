/*
 * Stores the edited strip-list text and clears the shared paramError, so an edit to either list
 * removes a parameter message.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRuleDialogStripChange(
    private val stripText: MutableState<String>,
    private val paramError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        stripText.value = it
        paramError.value = null
    }
}
