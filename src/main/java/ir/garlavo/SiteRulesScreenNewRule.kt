/*
 * Sets editor to a RuleEditor with a null domain, whereas the edit handler passes a domain.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRulesScreenNewRule(private val editor: MutableState<RuleEditor?>) :
    () -> Unit {
    override fun invoke() {
        editor.value = RuleEditor(null)
    }
}
