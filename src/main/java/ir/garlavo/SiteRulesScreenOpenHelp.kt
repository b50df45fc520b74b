/*
 * Sets showHelp to true; this handler never resets the flag.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRulesScreenOpenHelp(private val showHelp: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showHelp.value = true
    }
}
