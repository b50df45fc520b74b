/*
 * Drives the link test page: text typed into its input is cleaned, and the page shows the result
 * and the names of the removed parameters. Results are awaited with `waitForText` because they
 * appear after the input rather than at once.
 */
package ir.garlavo

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkTestScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pastedLinkShowsCleanedResultAndRemovedParameters() {
        launchSettings("LINK_TEST").use {
            val field = compose.onNodeWithText(str(R.string.label_test_input))
            field.performTextInput("see https://example.com/page?utm_source=news&id=7")
            compose.waitForText(str(R.string.label_result))
            // The surrounding words stay and id=7 stays; only utm_source is taken out, and its
            // name is listed.
            compose.onNodeWithText("see https://example.com/page?id=7").assertExists()
            compose.onNodeWithText("utm_source").assertExists()

            // The blank ANY_URL pattern finds a match in any text, so text without a link gets
            // the nothing-to-clean message rather than the no-link one.
            field.performTextReplacement("hello there")
            compose.waitForText(str(R.string.msg_test_nothing))
            compose.onNodeWithText(str(R.string.msg_test_no_link)).assertDoesNotExist()
        }
    }
}
