/*
 * Hides the restore confirmation by clearing showRestore and leaves the config untouched.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRulesScreenCloseRestore(private val showRestore: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showRestore.value = false
    }
}
