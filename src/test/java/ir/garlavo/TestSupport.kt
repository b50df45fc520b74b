/*
 * Helpers the tests share: starting SettingsActivity as the launcher does, and reading the stored
 * config back.
 */
package ir.garlavo

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

fun launchSettings(screen: String? = null): ActivityScenario<SettingsActivity> {
    val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
    screen?.let { intent.putExtra(SettingsActivity.EXTRA_START_SCREEN, it) }
    return ActivityScenario.launch(intent)
}
