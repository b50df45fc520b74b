/*
 * Hosts the Compose settings UI in an activity whose context is wrapped for the app's locale. It
 * picks the first screen from the EXTRA_START_SCREEN string extra and gives the UI a back callback
 * that finishes this activity.
 */
package ir.garlavo

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

class SettingsActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", and valueOf throws for that or for any unknown name, so HOME
        // is used. For example, "LINK_TEST" opens that screen, while "link_test" falls back to
        // HOME.
        val startScreen = try {
            SettingsScreen.valueOf(intent.getStringExtra(EXTRA_START_SCREEN) ?: "")
        } catch (_: IllegalArgumentException) {
            SettingsScreen.HOME
        }
        setContent {
            GhostTheme {
                // Remembered per activity instance.
                val hostBack = remember(this@SettingsActivity) { { finish() } }
                SettingsApp(startScreen, hostBack)
            }
        }
        // This runs after setContent.
        UiUtils.setupSystemBars(this)
    }

    companion object {
        const val EXTRA_START_SCREEN = "start_screen"
    }
}
