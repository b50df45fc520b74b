package ir.garlavo

import androidx.compose.runtime.Immutable

/**
 * Site-specific rule: parameters to [keep] and parameters to [strip].
 */
@Immutable
data class SiteRule(
    val keep: Set<String> = emptySet(),
    val strip: Set<String> = emptySet(),
) {
    val isEmpty get() = keep.isEmpty() && strip.isEmpty()
}
