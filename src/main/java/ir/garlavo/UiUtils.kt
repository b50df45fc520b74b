/*
 * Colors the status and navigation bars with the theme background and chooses icon contrast from
 * the current night mode: light bars with dark icons outside night mode, cleared in night mode. On
 * API 30 and above the WindowInsetsController sets this; older versions toggle the light-bar flags
 * in the decor view's systemUiVisibility.
 */
package ir.garlavo

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowInsetsController

object UiUtils {
    fun setupSystemBars(activity: Activity) {
        val window = activity.window
        // Masking isolates the night bits, so an undefined night mode is treated as light.
        val nightModeFlags = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkTheme = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

        val bgColor = activity.getColor(R.color.m3_sys_color_background)
        window.statusBarColor = bgColor
        window.navigationBarColor = bgColor

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30) and above
            val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            // The second argument is the mask, so only the two light-bar bits change; if the
            // controller is null or its lookup throws, the icons are left as they are.
            runCatching { window.insetsController }.getOrNull()?.let { controller ->
                controller.setSystemBarsAppearance(
                    // Dark icons for light theme, light icons for dark theme
                    if (isDarkTheme) 0 else lightBars,
                    lightBars
                )
            }
        } else {
            // Android 10 (API 29) and below
            @Suppress("DEPRECATION")
            var flags = window.decorView.systemUiVisibility
            flags = if (isDarkTheme) {
                // Clears or sets just this bit and preserves all other visibility flags.
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            flags = if (isDarkTheme) {
                flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else {
                flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = flags
        }
    }
}
