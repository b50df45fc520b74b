/*
 * The app's start here: Robolectric launches the real SettingsActivity as Android would, with the
 * screen given as -Dscreen=NAME (EXTRA_START_SCREEN; HOME when unset), and the texts the screen
 * shows are printed. It checks nothing. Run: see README.
 */
package ir.garlavo

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launchSettings(System.getProperty("screen")).use {
            compose.waitForIdle()
            println("---- SettingsActivity (${System.getProperty("screen") ?: "HOME"}) shows:")
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it) }
        }
    }
}
