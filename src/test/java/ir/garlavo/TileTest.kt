/*
 * Drives RestoreTileService directly through Robolectric and checks its tile state, the stored
 * show_restore_notification flag and the settings broadcast. The first test starts with nothing
 * stored, so the tile shows as on, and a click must turn it off and broadcast false. The second
 * test stores false and blocks notifications, and a click must leave the flag false. A
 * PendingIntent for SettingsActivity must exist afterwards.
 */
package ir.garlavo

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.service.quicksettings.Tile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TileTest {
    /**
     * Defaults to true when nothing is stored, the same state the first test expects the tile to
     * show.
     */
    private val flag get() = prefs().getBoolean("show_restore_notification", true)

    @Test
    fun clickFlipsTheFlagAndBroadcasts() {
        val tile = Robolectric.buildService(RestoreTileService::class.java).create().get()
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals(str(R.string.tile_state_on), tile.qsTile.subtitle)

        tile.onClick()
        assertFalse(flag)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        assertEquals(str(R.string.tile_state_off), tile.qsTile.subtitle)
        // last() takes the newest settings broadcast, and the true default makes a missing extra
        // fail the check.
        assertEquals(false, settingsBroadcasts().last().getBooleanExtra("show_restore_notification", true))
    }

    @Test
    fun turningOnWithNotificationsBlockedOpensTheAppInstead() {
        prefs().edit().putBoolean("show_restore_notification", false).commit()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val tile = Robolectric.buildService(RestoreTileService::class.java).create().get()
        tile.onClick()
        assertFalse(flag)
        // The system side that starts it is Android's; the app hands it this PendingIntent.
        val open = Intent(app, SettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_NO_CREATE returns null unless an equal PendingIntent already exists with request
        // code 0, so this passes only if the click created one for this intent; extras are not
        // compared.
        assertNotNull(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE))
    }
}
