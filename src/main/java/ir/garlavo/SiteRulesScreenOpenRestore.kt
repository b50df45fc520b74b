/*
 * Sets showRestore to true; the confirm and close handlers set it back to false.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRulesScreenOpenRestore(private val showRestore: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showRestore.value = true
    }
}
