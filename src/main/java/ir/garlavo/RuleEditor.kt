/*
 * Holds an immutable value that carries an optional domain string.
 */
package ir.garlavo

import androidx.compose.runtime.Immutable

@Immutable
internal data class RuleEditor(val domain: String?)
