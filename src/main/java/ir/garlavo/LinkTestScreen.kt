/*
 * Builds a screen where the user pastes or types text, runs it through LinkTester.test with the
 * given config and shows the outcome. The typed text lives in one saveable state that the text
 * field, the paste and clear actions and the result producer all share. produceState restarts
 * whenever that text or the config changes, waits out a short debounce and then tests off the main
 * thread. The when block turns each result kind into a hint message or into two cards.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Lets the user paste (or type) text and see how the configured rules clean it —
 * the cleaned link, what was removed, or why nothing changed.
 */
@Composable
fun LinkTestScreen(config: GhostConfig, onBack: () -> Unit) {
    // rememberSaveable keeps the typed text across configuration changes; the MutableState is used
    // directly so every writer updates the same value.
    val input = rememberSaveable { mutableStateOf("") }
    val clipboard = LocalClipboardManager.current
    // input.value and config are keys, so any change cancels the running producer and starts a new
    // one. Example: typing "a" then "b" 50 ms later cancels the first 150 ms wait, and only "ab"
    // is tested.
    val result by produceState<LinkTester.Result>(initialValue = LinkTester.Result.Empty, input.value, config) {
        // Blank input skips the delay, so clearing hides the old result at once instead of after
        // the debounce.
        if (input.value.isBlank()) {
            value = LinkTester.Result.Empty
            return@produceState
        }
        // Wait briefly so fast typing doesn't run the rules on every keystroke
        delay(INPUT_DEBOUNCE_MS)
        // The rules run on Dispatchers.Default so a long input does not block the UI thread while
        // it is tested.
        value = withContext(Dispatchers.Default) { LinkTester.run(config, input.value) }
    }

    // The paste action only writes when the clipboard holds text, so an empty clipboard leaves the
    // input untouched; clear is disabled while the input is empty.
    ScreenScaffold(
        stringResource(R.string.title_link_test),
        onBack,
        actions = {
            IconButton(
                content = { Icon(Icons.Filled.ContentPaste, contentDescription = null) },
                onClick = { clipboard.getText()?.text?.let { input.value = it } },
            )
            IconButton(
                content = { Icon(Icons.Filled.Clear, contentDescription = null) },
                enabled = input.value.length > 0,
                onClick = { input.value = "" },
            )
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // The field grows from 3 to 8 visible lines and then scrolls inside itself, while the
            // Column scrolls the rest of the screen.
            OutlinedTextField(
                label = { Text(stringResource(R.string.label_test_input)) },
                modifier = Modifier.fillMaxWidth(),
                onValueChange = { input.value = it },
                value = input.value,
                maxLines = 8,
                minLines = 3,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.msg_test_hint),
                modifier = Modifier.padding(horizontal = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(16.dp))

            // Copying the delegated result into res lets the Cleaned branch smart-cast and read
            // text and items.
            when (val res = result) {
                // Empty shows nothing below the hint.
                LinkTester.Result.Empty -> Unit
                LinkTester.Result.NoLink -> Message(stringResource(R.string.msg_test_no_link))
                LinkTester.Result.Excluded -> Message(stringResource(R.string.msg_test_excluded))
                LinkTester.Result.Unchanged -> Message(stringResource(R.string.msg_test_nothing))
                is LinkTester.Result.Cleaned -> {
                    ResultCard(stringResource(R.string.label_result)) { Text(res.text) }
                    Spacer(Modifier.height(12.dp))
                    // Each removed item goes on its own line.
                    ResultCard(stringResource(R.string.label_removed)) { Text(res.items.flatMap { it.removed }.joinToString("\n")) }
                }

                else -> {}
            }
        }
    }
}

/**
 * The debounce is in milliseconds and is read by the producer before each test.
 */
private const val INPUT_DEBOUNCE_MS = 150L

@Composable
private fun Message(text: String) {
    // Shared styling for the plain outcome messages, matching the hint text's colour.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ResultCard(title: String, content: @Composable () -> Unit) {
    // Titles each result section in the primary colour above the content the caller passes in.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.height(6.dp))
            content()
        }
    }
}
