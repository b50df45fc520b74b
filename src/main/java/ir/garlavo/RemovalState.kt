/*
 * Holds `removing` in Compose state, so readers of it or `isRemoving` observe each change.
 * `remove` launches one coroutine per key in the given scope and ignores a key already pending, so
 * a repeat call gets no second callback.
 */
package ir.garlavo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Tracks keys whose removal is pending: a key stays in `removing` for a short delay, then
// `onRemoved` runs and the key is dropped again.

class RemovalState(private val scope: CoroutineScope) {
    var removing by mutableStateOf<Set<String>>(emptySet())
        private set

    fun isRemoving(key: String): Boolean = key in removing

    fun remove(key: String, onRemoved: () -> Unit) {
        if (key in removing) return
        removing = removing + key
        scope.launch {
            // Because of finally, onRemoved still runs and the key is cleared when the scope is
            // cancelled during the delay.
            try {
                delay(260L)
            } finally {
                onRemoved()
                removing = removing - key
            }
        }
    }
}

/** A RemovalState whose delays run in this composition's scope. */
@Composable
fun rememberRemovalState(): RemovalState {
    val scope = rememberCoroutineScope()
    return remember(scope) { RemovalState(scope) }
}
