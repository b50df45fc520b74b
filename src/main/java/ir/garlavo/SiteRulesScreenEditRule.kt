/*
 * Sets editor to a RuleEditor holding the captured domain, replacing any editor state already
 * held.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

internal class SiteRulesScreenEditRule(private val domain: String,
    private val editor: MutableState<RuleEditor?>) : () -> Unit {
    override fun invoke() {
        editor.value = RuleEditor(domain)
    }
}
