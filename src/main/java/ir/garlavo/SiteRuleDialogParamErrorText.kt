/*
 * Shows the parameter error when one is set. Otherwise it falls back to the note_rule_params
 * string, so this Text never renders empty.
 */
package ir.garlavo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

private class SiteRuleDialogParamErrorText(private val paramError: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        Text(
            paramError.value ?: stringResource(R.string.note_rule_params),
        )
    }
}
