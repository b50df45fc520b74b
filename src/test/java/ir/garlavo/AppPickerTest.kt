package ir.garlavo

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppPickerTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before
    fun install() {
        for ((pkg, label, system) in listOf(
            Triple("com.example.mail", "Mail", false),
            Triple("com.example.maps", "Maps", false),
            Triple("com.example.core", "Core Service", true),
        )) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg
                    nonLocalizedLabel = label
                    flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
                }
            })
        }
    }

    private fun waitForList() = compose.waitForText("Mail", 20_000)

    @Test
    fun perAppPickerSearchesShowsSystemAppsTicksAndUnticks() {
        launchSettings("PICK_PER_APP").use {
            waitForList()
            compose.onNodeWithText("Core Service").assertDoesNotExist()
            val search = compose.onNodeWithText(str(R.string.search_apps_hint))
            search.performTextInput("MAP")
            compose.onNodeWithText("Maps").assertExists()
            compose.onNodeWithText("Mail").assertDoesNotExist()
            compose.onNodeWithText("MAP").performTextReplacement("")

            compose.onNodeWithText(str(R.string.show_system_apps)).performClick()
            compose.onNodeWithText("Core Service").assertExists()
            compose.onNodeWithText(str(R.string.system_tag)).assertExists()

            compose.onNodeWithText("Mail").performClick()
            compose.onNodeWithText(str(R.string.status_allowed)).assertExists()
            compose.waitForStored("per_app_packages") { it == "com.example.mail" }
            compose.onNodeWithText("Mail").performClick()
            compose.onNodeWithText(str(R.string.status_allowed)).assertDoesNotExist()
            compose.waitForStored("per_app_packages") { it.isEmpty() }
        }
    }

    @Test
    fun bypassPickerTicksIntoTheBypassList() {
        launchSettings("PICK_BYPASS").use {
            waitForList()
            compose.onNodeWithText("Maps").performClick()
            compose.onNodeWithText(str(R.string.status_bypassed)).assertExists()
            compose.waitForStored("bypass_packages") { it == "com.example.maps" }
        }
    }
}
