/*
 * The dialogs that the list pages share: one that adds a single typed entry after normalizing and
 * checking it, one that confirms restoring the defaults, and one that shows a page's help as
 * titled sections.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * Adds one entry: [normalize] gives null for input it refuses, which shows [invalidMsg]; a value
 * that [exists] shows [existsMsg]; anything else goes to [onConfirm] in its normalized form.
 */
@Composable
internal fun AddEntryDialog(
    title: String,
    hint: String,
    note: String? = null,
    invalidMsg: String,
    existsMsg: String,
    normalize: (String) -> String?,
    exists: (String) -> Boolean,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    var text by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }

    fun confirm() {
        val value = normalize(text)
        when {
            value == null -> err = invalidMsg
            exists(value) -> err = existsMsg
            else -> onConfirm(value)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = {
                    text = it
                    err = null
                },
                label = { Text(hint) },
                singleLine = true,
                isError = err != null,
                supportingText = { ErrorSupport(msg = err, note = note) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        confirmButton = { TextButton(onClick = ::confirm) { Text(stringResource(R.string.action_add)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
    )
}

/** Asks before a list goes back to its defaults; [onConfirm] runs the reset. */
@Composable
internal fun RestoreDefaultsDialog(message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.action_restore)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = { Text(stringResource(R.string.dialog_restore_defaults_title)) },
        text = { Text(message) },
    )
}

/** A page's help: [sections] in order under [title], scrolling when taller than the dialog. */
@Composable
internal fun GuideDialog(title: Int, sections: List<GuideSection>, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_ok)) } },
        title = { Text(stringResource(title)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                sections.forEachIndexed { i, section ->
                    HelpSection(section.title, section.body, last = i == sections.lastIndex)
                }
            }
        },
    )
}
