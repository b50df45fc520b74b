/*
 * UI tests for the redirect-rule and exception-domain list pages, driven through SettingsActivity.
 * Each test opens its page by name and uses the add dialog, search field, delete icons and restore
 * dialog. It then waits for the stored pref text to change, because that text is checked after the
 * UI step rather than at once. Stored redirect rules form a comma-separated list of URL-encoded
 * rules, so checks compare against the encoded form.
 */
package ir.garlavo

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class EntryListsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The page's Add label is matched in the unmerged tree; `confirmAdd` clicks the dialog's Add
     * button once the dialog is open.
     */
    private fun openAdd() = compose.onNodeWithText(str(R.string.action_add), useUnmergedTree = true).performClick()
    private fun confirmAdd() = compose.onNodeWithText(str(R.string.action_add)).performClick()

    @Test
    fun redirectRulesAddRemoveAndRestore() {
        val rule = """^https?://out\.example/\?u=(.+)"""
        // The encoded form is what appears among the comma-separated stored entries.
        val stored = URLEncoder.encode(rule, "UTF-8")
        launchSettings("REDIRECT_RULES").use {
            openAdd()
            // A text with no "^" anchor and no group is refused, and the dialog stays open so the
            // field can be replaced.
            compose.onNodeWithText(str(R.string.hint_redirect_rule)).performTextInput("https://no-group")
            confirmAdd()
            compose.onNodeWithText(str(R.string.msg_invalid_redirect_rule)).assertExists()
            compose.onNodeWithText(str(R.string.hint_redirect_rule)).performTextReplacement(rule)
            confirmAdd()
            compose.waitForStored("redirect_rules") { stored in it.split(',') }

            // The search text is the rule's escaped dot, matched against the displayed rule; the
            // custom label marks a rule the user added.
            compose.onNodeWithText(str(R.string.search_hint)).performTextInput("out\\.example")
            compose.onNodeWithText(rule).assertExists()
            compose.onNodeWithText(str(R.string.label_custom)).assertExists()
            openAdd()
            // Adding a rule that is already listed is refused with the already-exists message.
            compose.onNodeWithText(str(R.string.hint_redirect_rule)).performTextInput(rule)
            confirmAdd()
            compose.onNodeWithText(str(R.string.msg_already_exists)).assertExists()
            compose.onNodeWithText(str(R.string.action_cancel)).performClick()

            // While the search still filters to the one rule, delete icon 0 belongs to that rule.
            compose.onAllNodesWithContentDescription(str(R.string.action_delete))[0].performClick()
            compose.waitForStored("redirect_rules") { stored !in it.split(',') }
            compose.onNodeWithText(rule).assertDoesNotExist()

            // Removing a default, then restoring, brings it back.
            compose.onNode(hasSetTextAction()).performTextReplacement("")
            compose.onAllNodesWithContentDescription(str(R.string.action_delete))[0].performClick()
            compose.waitForStored("redirect_rules") { it.split(',').size == DefaultRedirectRules.SET.size - 1 }
            compose.onNodeWithContentDescription(str(R.string.action_restore_defaults)).performClick()
            compose.onNodeWithText(str(R.string.msg_restore_redirect_rules)).assertExists()
            compose.onNodeWithText(str(R.string.action_restore)).performClick()
            compose.waitForStored("redirect_rules") { it.split(',').size == DefaultRedirectRules.SET.size }
        }
    }

    @Test
    fun exceptionsRefuseEveryDomainWithTheBlankPattern() {
        launchSettings("EXCEPTIONS").use {
            // The page starts with no exception domains.
            compose.onNodeWithText(str(R.string.label_empty_list)).assertExists()
            openAdd()
            // The domain is refused, which leaves the list empty for the restore check below.
            compose.onNodeWithText(str(R.string.hint_domain)).performTextInput("Example.com")
            confirmAdd()
            compose.onNodeWithText(str(R.string.msg_invalid_domain)).assertExists()
            compose.onNodeWithText(str(R.string.action_cancel)).performClick()

            // The help dialog opens on the priority topic and closes with OK.
            compose.onNodeWithContentDescription(str(R.string.action_help)).performClick()
            compose.onNodeWithText(str(R.string.help_exc_priority_title)).assertExists()
            compose.onNodeWithText(str(R.string.action_ok)).performClick()
            compose.onNodeWithContentDescription(str(R.string.action_restore_defaults)).performClick()
            compose.onNodeWithText(str(R.string.action_restore)).performClick()
            // Restore leaves the stored list empty, so the restored default exception list holds
            // no domains.
            compose.waitForStored("exception_domains") { it.isEmpty() }
        }
    }
}
