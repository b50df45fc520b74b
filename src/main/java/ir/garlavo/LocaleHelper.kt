/*
 * The app follows the system language: this version has no language setting, so the context that
 * the activity and the tile service wrap is already in the app's locale.
 */
package ir.garlavo

import android.content.Context

object LocaleHelper {
    fun wrapContext(context: Context): Context = context
}
