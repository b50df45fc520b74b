/*
 * Helpers the tests share: starting SettingsActivity as the launcher does, strings, the stored
 * preferences and the settings broadcasts.
 */
package ir.garlavo

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

val app: Context get() = ApplicationProvider.getApplicationContext()

fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

fun prefs(): SharedPreferences = app.getSharedPreferences("garlavo_prefs", Context.MODE_PRIVATE)

fun launchSettings(screen: String? = null): ActivityScenario<SettingsActivity> {
    val intent = Intent(app, SettingsActivity::class.java)
    screen?.let { intent.putExtra(SettingsActivity.EXTRA_START_SCREEN, it) }
    return ActivityScenario.launch(intent)
}

/** System back, as the back gesture sends it. */
fun ActivityScenario<SettingsActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

/** Waits until the background writer has stored [key] in a form [check] accepts. */
fun ComposeTestRule.waitForStored(key: String, check: (String) -> Boolean) =
    waitUntil(5_000) { check(prefs().getString(key, null) ?: "") }

/** Waits until some node shows [text], e.g. a snackbar after background work. */
fun ComposeTestRule.waitForText(text: String, millis: Long = 5_000) = waitUntil(millis) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

fun settingsBroadcasts(): List<Intent> =
    shadowOf(app as Application).broadcastIntents.filter { it.action == "ir.garlavo.ACTION_UPDATE_SETTINGS" }

/** Scrolls the page to the row with [text] and taps it, as a user would. */
fun ComposeTestRule.tap(text: String, index: Int = 0) =
    onAllNodesWithText(text)[index].performScrollTo().performClick()
