/*
 * Passes the default-rules transform to update, then hides the restore confirmation by clearing
 * showRestore.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

private class SiteRulesScreenRestoreConfirm(private val update: ((GhostConfig) -> GhostConfig) -> Unit,
    private val showRestore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        update(SiteRulesScreenRestoreDefaults)
        showRestore.value = false
    }
}
