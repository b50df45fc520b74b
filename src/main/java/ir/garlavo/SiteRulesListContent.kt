/*
 * Emits a site-rules lazy list into a LazyListScope: a note card, an empty-state text when no
 * rules exist, then one SiteRuleItem per rule sharing the same removal, editor and update state.
 */
package ir.garlavo

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

internal class SiteRulesListContent(
  private val rules: List<Map.Entry<String, SiteRule>>,
  private val removal: RemovalState,
  private val editorDelegate: MutableState<RuleEditor?>,
  private val allParameters: String,
  private val update: ((GhostConfig) -> GhostConfig) -> Unit
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    scope.item("note") { SiteRulesNoteCard() }
    if (rules.isEmpty()) {
      scope.item("empty") { SiteRulesEmptyText() }
    }
    // Each rule's entry key is its lazy-list key, so keys must be unique within the list.
    scope.items(
      rules,
      key = { entry -> entry.key },
      itemContent = { entry -> SiteRuleItem(entry, removal, editorDelegate, allParameters, update) },
    )
  }
}
