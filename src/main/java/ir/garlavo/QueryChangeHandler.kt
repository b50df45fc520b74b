/*
 * Writes each new text value into the shared query state, replacing the previous string.
 */
package ir.garlavo

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(private val query: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        query.value = value
    }
}
