/*
 * Navigation and switch tests for the home page. Home is recognised by the backup section title,
 * which the other pages checked here do not show. Each row is tapped, its page is identified by
 * one text, and back must return home. The switch test waits for each pref write after a tap, and
 * the last test checks that back on a page opened directly finishes the activity.
 */
package ir.garlavo

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun onHome() = compose.onNodeWithText(str(R.string.title_section_backup)).assertExists()

    @Test
    fun homeOpensEveryPageAndBackReturnsToTheParent() {
        launchSettings().use { scenario ->
            val pages = listOf(
                R.string.title_my_parameters to R.string.title_my_parameters,
                R.string.title_exceptions to R.string.title_exceptions,
                R.string.title_site_rules to R.string.title_site_rules,
                R.string.title_redirect to R.string.title_redirect,
                R.string.title_link_test to R.string.label_test_input,
            )
            // Each pair is a row text and a text that proves its page opened; the link test page
            // is known by its input label.
            for ((row, shown) in pages) {
                compose.tap(str(row))
                // The backup title being gone shows the page replaced home rather than opening
                // over it.
                compose.onNodeWithText(str(R.string.title_section_backup)).assertDoesNotExist()
                compose.onNodeWithText(str(shown)).assertExists()
                scenario.back()
                onHome()
            }
            // The two "Choose apps" rows: per-app first, then bypass.
            compose.tap(str(R.string.label_choose_apps))
            compose.onNodeWithText(str(R.string.title_pick_per_app)).assertExists()
            scenario.back()
            // Index 1 picks the second "Choose apps" row. Its page is checked with a wait, while
            // the first row's page is checked at once.
            compose.tap(str(R.string.label_choose_apps), 1)
            compose.waitForText(str(R.string.search_apps_hint))
            scenario.back()

            // A sources page goes back to its list page, then home; home's back leaves the app.
            compose.tap(str(R.string.title_my_parameters))
            // The sources page opens from the parameters list and must back out to that list
            // before going home.
            compose.onNodeWithContentDescription(str(R.string.action_manage_sources)).performClick()
            compose.onNodeWithText(str(R.string.title_update_params)).assertExists()
            scenario.back()
            compose.onNodeWithText(str(R.string.search_hint)).assertExists()
            scenario.back()
            onHome()
            scenario.back()
            // Back on home finishes the activity.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun homeSwitchesAreSaved() {
        launchSettings().use {
            compose.tap(str(R.string.title_per_app_enable))
            // Each check waits up to 5 seconds for the pref write after the tap.
            compose.waitUntil(5_000) { prefs().getBoolean("per_app_enabled", false) }
            compose.tap(str(R.string.title_bypass_mode))
            compose.waitUntil(5_000) { prefs().getBoolean("bypass_enabled", false) }
            // The redirect row opens its page; its switch turns unwrapping off.
            compose.onAllNodes(isToggleable())[2].performScrollTo().performClick()
            compose.waitUntil(5_000) { !prefs().getBoolean("redirect_unwrap", true) }
        }
    }

    @Test
    fun backOnTheStartPageLeaves() {
        // Opened straight on the link test page, back has no parent page to return to and leaves
        // the activity.
        launchSettings("LINK_TEST").use { scenario ->
            compose.onNodeWithText(str(R.string.label_test_input)).assertExists()
            scenario.back()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
