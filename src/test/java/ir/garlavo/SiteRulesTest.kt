/*
 * Tests the site rules page. It opens the help dialog by its test tag and shows that the add
 * dialog reports a domain error and an empty-rule error together. It also covers saving an edit,
 * deleting the first rule, and restoring every default rule. Stored site rules are checked as one
 * text, compared with `GhostConfig.joinSiteRules(DefaultSiteRules.ALL)` after restore.
 */
package ir.garlavo

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SiteRulesTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun save() = compose.onNodeWithText(str(R.string.action_save)).performClick()
    private fun shows(id: Int) = compose.onNodeWithText(str(id)).assertExists()

    @Test
    fun dialogErrorsEditDeleteRestoreAndHelp() {
        launchSettings("SITE_RULES").use {
            compose.onNodeWithContentDescription(str(R.string.action_site_rules_help)).performClick()
            compose.onNodeWithTag(TestTags.SITE_RULES_HELP).assertExists()
            compose.onNodeWithText(str(R.string.action_ok)).performClick()

            // Adding: a domain the blank STRICT_DOMAIN pattern refuses, and no names: two errors.
            compose.onNodeWithText(str(R.string.action_add_site_rule), useUnmergedTree = true).performClick()
            compose.onNodeWithText(str(R.string.label_site_rule_domain)).performTextInput("example.com")
            save()
            // Both errors show at once, so the dialog checks every field before refusing.
            shows(R.string.msg_invalid_domain)
            shows(R.string.msg_rule_empty)
            // "*" is the one domain add mode takes; a name the blank PARAMETER pattern refuses.
            compose.onNodeWithText(str(R.string.label_site_rule_domain)).performTextReplacement("*")
            compose.onNodeWithText(str(R.string.label_site_rule_strip)).performTextInput("utm_source")
            save()
            shows(R.string.msg_invalid_parameter)
            compose.onNodeWithText(str(R.string.msg_invalid_domain)).assertDoesNotExist()
            compose.onNodeWithText(str(R.string.action_cancel)).performClick()

            // Editing keeps the domain, which must pass isValidDomain: refused here too.
            compose.onNodeWithText("airbnb.at").performClick()
            shows(R.string.title_edit_site_rule)
            save()
            shows(R.string.msg_invalid_domain)
            compose.onNodeWithText(str(R.string.action_cancel)).performClick()

            // Delete icon 0 is airbnb.at's: the wait below requires that the stored text no longer
            // begins with "airbnb.at|", so that rule comes first.
            compose.onAllNodesWithContentDescription(str(R.string.action_delete))[0].performClick()
            compose.waitForStored("site_rules") { it.isNotEmpty() && !it.startsWith("airbnb.at|") }
            compose.onNodeWithText("airbnb.at").assertDoesNotExist()

            compose.onNodeWithContentDescription(str(R.string.action_restore_all)).performClick()
            compose.onNodeWithText(str(R.string.action_restore_all)).performClick()
            // Restore-all writes exactly the joined default rules, so airbnb.at returns.
            compose.waitForStored("site_rules") { it == GhostConfig.joinSiteRules(DefaultSiteRules.ALL) }
            compose.onNodeWithText("airbnb.at").assertExists()
        }
    }
}
