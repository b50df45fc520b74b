/*
 * Exercises settings export and import through the system document picker under Robolectric. The
 * shadow content resolver maps one content URI to a temp file, so export writes that file and
 * import reads it back. `pick` taps a row and answers the activity-for-result the tap started with
 * RESULT_OK and that URI. The one test runs export, merge import, overwrite import and then a
 * non-JSON import, in that order, because each import reads what the earlier steps left in the
 * file.
 */
package ir.garlavo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** The document the picker hands back, kept in [file]. */
    private val file = File.createTempFile("garlavo", ".json").apply { deleteOnExit() }
    /**
     * Nothing real stands behind this URI; it only works because the test registers stream
     * suppliers for it on the shadow resolver.
     */
    private val document = Uri.parse("content://documents/garlavo-settings.json")

    /** Taps [row] once no snackbar covers it, and answers the picker it opens with the document. */
    private fun ActivityScenario<SettingsActivity>.pick(row: Int) {
        // A snackbar from the previous step may still sit over the row, so the tap waits until no
        // live-region node is left, for up to 10 seconds.
        compose.waitUntil(10_000) { compose.onAllNodes(snackbarShown).fetchSemanticsNodes().isEmpty() }
        compose.tap(str(row))
        onActivity {
            val shadow = shadowOf(it)
            // Takes the intent the tap just started for a result and feeds back RESULT_OK with the
            // document URI, as the picker would.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(document))
        }
    }

    /**
     * Snackbars are found by their LiveRegion semantics, so any other live-region node on screen
     * would also hold `pick` back.
     */
    private val snackbarShown = SemanticsMatcher.keyIsDefined(SemanticsProperties.LiveRegion)

    @Test
    fun exportThenImportWithMergeAndOverwrite() {
        // Each supplier call opens a fresh stream, and `outputStream()` truncates the file, so
        // each export replaces the file and each import reads its current text.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(document) { file.outputStream() }
        shadowOf(app.contentResolver).registerInputStreamSupplier(document) { file.inputStream() }
        launchSettings().use { scenario ->
            scenario.pick(R.string.title_export_json)
            compose.waitForText(str(R.string.msg_export_done))
            val exported = file.readText()
            assertTrue(exported.contains("\"version\""))
            // The expected counts come from parsing the exported text with the same parser the
            // import uses, not from fixed numbers.
            val data = (ConfigJson.parse(exported) as ConfigJson.ParseResult.Success).data

            scenario.pick(R.string.title_import_json)
            compose.waitForText(str(R.string.msg_import_dialog))
            // "No" in the import dialog chooses merge, so the merged counts are reported.
            compose.onNodeWithText(str(R.string.btn_no)).performClick()
            compose.waitForText(str(R.string.msg_import_done, data.total))
            compose.waitForText(str(R.string.msg_import_skipped, data.skipped))

            // Overwrite replaces the parameters with the file's; the blank PARAMETER pattern
            // refused them all, so every default ends up removed.
            scenario.pick(R.string.title_import_json)
            compose.waitForText(str(R.string.msg_import_dialog))
            // "Yes" chooses overwrite.
            compose.onNodeWithText(str(R.string.btn_yes)).performClick()
            compose.waitForStored("removed_params") { it.split(',').size == DefaultParameters.SET.size }

            // The file now holds plain text, so the next import must stop with the not-JSON error.
            file.writeText("not json")
            scenario.pick(R.string.title_import_json)
            compose.waitForText(str(R.string.err_import_not_json))
        }
    }
}
