/*
 * Emits a site-rules lazy list into a LazyListScope: a note card, an empty-state text when no
 * rules exist, then one SiteRuleItem per rule sharing the same removal, editor and update state.
 */
package ir.garlavo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal class SiteRulesListContent(
  private val rules: List<Map.Entry<String, SiteRule>>,
  private val removal: RemovalState,
  private val editor: MutableState<RuleEditor?>,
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
      itemContent = { entry -> SiteRuleItem(entry, removal, editor, allParameters, update) },
    )
  }
}

@Composable
private fun SiteRulesNoteCard() = InfoCard(stringResource(R.string.desc_site_rules_screen))

@Composable
private fun SiteRulesEmptyText() = Text(
  stringResource(R.string.label_empty_list),
  modifier = Modifier.padding(24.dp),
  color = MaterialTheme.colorScheme.onSurfaceVariant,
)

/** One rule: its domain, the names it keeps and strips; a tap edits it, the bin removes it. */
@Composable
private fun SiteRuleItem(
  entry: Map.Entry<String, SiteRule>,
  removal: RemovalState,
  editor: MutableState<RuleEditor?>,
  allParameters: String,
  update: ((GhostConfig) -> GhostConfig) -> Unit,
) {
  val domain = entry.key
  val rule = entry.value
  RemovableRow(isRemoving = removal.isRemoving(domain)) {
    ListItem(
      headlineContent = { SiteRulesScreenDomainLabel(domain)() },
      supportingContent = {
        Text(
          listOfNotNull(
            rule.keep.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.label_rule_keep, it.toRuleText(allParameters)) },
            rule.strip.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.label_rule_strip, it.toRuleText(allParameters)) },
          ).joinToString("\n"),
        )
      },
      trailingContent = {
        DeleteButton { removal.remove(domain) { update { it.copy(siteRules = it.siteRules - domain) } } }
      },
      modifier = Modifier.ghostListRow().clickable(onClick = remember(domain) { SiteRulesScreenEditRule(domain, editor) }),
      colors = ghostListItemColors(),
    )
  }
}
