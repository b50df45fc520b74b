/*
 * Drives a Quick Settings tile that turns the restore notification on or off through the
 * "show_restore_notification" flag in "garlavo_prefs", which counts as on when unset. Both
 * onStartListening and onClick end in refresh, which reads the flag back and sets the tile's
 * state, label and, on Android 10 and later, its subtitle. A click flips the flag, announces the
 * new value through SettingsStore.broadcast and then refreshes. Turning the flag on while app
 * notifications are blocked leaves the flag unchanged and opens SettingsActivity instead.
 */
package ir.garlavo

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.core.app.NotificationManagerCompat

class RestoreTileService : TileService() {
    /**
     * Wrapping the base context here makes getString in refresh resolve the tile label and
     * subtitle in the app's chosen locale.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(base))
    }

    override fun onStartListening() {
        super.onStartListening()
        refresh()
    }

    override fun onClick() {
        super.onClick()
        val enabled = isEnabled()
        // Turning on without notification permission opens the app instead.
        if (!enabled && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            openApp()
            return
        }
        // The new value is passed to broadcast as an argument, so the broadcast does not depend on
        // reading back the preference that apply() is still writing.
        val newState = !enabled
        getSharedPreferences("garlavo_prefs", MODE_PRIVATE)
            .edit().putBoolean("show_restore_notification", newState).apply()
        SettingsStore.broadcast(this, newState)
        refresh()
    }

    private fun isEnabled(): Boolean = getSharedPreferences("garlavo_prefs", MODE_PRIVATE)
        .getBoolean("show_restore_notification", true)

    private fun refresh() {
        // qsTile is null when the tile is not bound, so there is nothing to update.
        val tile = qsTile ?: return
        val enabled = isEnabled()
        tile.state = if (enabled) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.subtitle = getString(if (enabled) R.string.tile_state_on else R.string.tile_state_off)
        }
        tile.updateTile()
    }

    private fun openApp() {
        try {
            val launch = Intent(this, SettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On Android 14 and later the PendingIntent overload is used. On older versions the
            // Intent overload, which is deprecated, is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startActivityAndCollapse(
                    PendingIntent.getActivity(
                        this, 0, launch,
                        PendingIntent.FLAG_IMMUTABLE,
                    ),
                )
            } else {
                // Any failure to start the activity is caught, so the click then has no visible
                // effect.
                @Suppress("DEPRECATION")
                startActivityAndCollapse(launch)
            }
        } catch (_: Throwable) {
        }
    }
}
