/*
 * Tests the parameters page: search, add-dialog validation, delete, and restore of defaults. Each
 * change is checked both on screen and in the stored "removed_params" text. After a delete, the
 * last captured settings broadcast is also checked.
 */
package ir.garlavo

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParametersTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun searchAddDeleteAndRestoreAreStoredAndBroadcast() {
        launchSettings("PARAMETERS").use {
            // Search filters by substring: "hsfp" shows __hsfp and hides __hssc.
            compose.onNodeWithText(str(R.string.search_hint)).performTextInput("hsfp")
            compose.onNodeWithText("__hsfp").assertExists()
            compose.onNodeWithText("__hssc").assertDoesNotExist()

            // The add dialog notes wildcards and refuses a lone "*"; the blank PARAMETER pattern
            // of this version refuses every other name too.
            compose.onNodeWithText(str(R.string.action_add), useUnmergedTree = true).performClick()
            compose.onNodeWithText(str(R.string.note_parameter_wildcard)).assertExists()
            compose.onNodeWithText(str(R.string.hint_parameter_name)).performTextInput("*")
            compose.onNodeWithText(str(R.string.action_add)).performClick()
            compose.onNodeWithText(str(R.string.msg_invalid_parameter)).assertExists()
            compose.onNodeWithText(str(R.string.hint_parameter_name)).performTextReplacement("utm_test")
            compose.onNodeWithText(str(R.string.action_add)).performClick()
            compose.onNodeWithText(str(R.string.msg_invalid_parameter)).assertExists()
            compose.onNodeWithText(str(R.string.action_cancel)).performClick()

            // With the search still on, delete icon 0 is __hsfp's, so the stored removal list
            // becomes exactly that name.
            compose.onAllNodesWithContentDescription(str(R.string.action_delete))[0].performClick()
            compose.waitForStored("removed_params") { it == "__hsfp" }
            compose.onNodeWithText("__hsfp").assertDoesNotExist()
            // The last settings broadcast captured after the delete is addressed to the "android"
            // package.
            val sent = settingsBroadcasts().last()
            assertEquals("android", sent.`package`)

            // Restore asks for confirmation; afterwards nothing is stored as removed and __hsfp is
            // listed again.
            compose.onNodeWithContentDescription(str(R.string.action_restore_defaults)).performClick()
            compose.onNodeWithText(str(R.string.action_restore)).performClick()
            compose.waitForStored("removed_params") { it.isEmpty() }
            compose.onNodeWithText("__hsfp").assertExists()
        }
    }
}
