/*
 * Holds one app's package name, display label and hidden-system flag.
 */
package ir.garlavo

internal data class AppEntry(
    val packageName: String,
    val label: String,
    val hiddenSystem: Boolean,
)
