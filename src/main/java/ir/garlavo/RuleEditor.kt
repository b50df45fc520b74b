/*
 * Holds a file-private immutable value that carries an optional domain string.
 */
package ir.garlavo

import androidx.compose.runtime.Immutable

@Immutable
private data class RuleEditor(val domain: String?)
