/*
 * Shows the per-site rules sorted by domain and lets the user add or edit one, read a help dialog,
 * or restore the defaults. The three `remember` flags decide which dialog is open, and only one
 * editor dialog can exist at a time because it is driven by the single nullable `editor`. Every
 * change goes through `update`, which receives a transform of `GhostConfig` rather than a new
 * value. `SiteRuleDialog` checks the domain and the `parseNames` results before calling `onSave`,
 * which merges the rule into the map.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** Lists the per-site rules and lets the user add, edit or restore them. */
@Composable
internal fun SiteRulesScreen(
    config: GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onOpenSources: () -> Unit,
    onBack: () -> Unit,
) {
    // Currently-edited entry; null = dialog closed, domain = null = adding a new one.
    val editorState = remember { mutableStateOf<RuleEditor?>(null) }
    var editor by editorState
    // Controls the confirmation dialog that resets the rule-related settings to their defaults.
    var showRestore by remember { mutableStateOf(false) }
    var showHelp by remember { mutableStateOf(false) }

    // Passed to `SiteRulesListContent` together with `update`, so row removal is
    // handled there rather than on this screen.
    val removal = rememberRemovalState()

    // Rebuilt only when the rules map itself changes, sorted by domain for a stable order.
    val rules = remember(config.siteRules) {
        // The `remember` key is the map itself, so the sorted list is recomputed only when
        // `update` produces a different map.
        config.siteRules.entries.sortedBy { it.key }
    }
    // Resolved here because the `LazyColumn` content block is not composable, so `SiteRulesListContent`
    // receives a plain string.
    val allParameters = stringResource(R.string.label_all_parameters)

    // `onSave` uses map `+`, which replaces any existing entry under the same key. This is how an
    // edit overwrites its row, and how adding "*" over an existing "*" entry replaces it.
    editor?.let { current ->
        SiteRuleDialog(
            initialDomain = current.domain,
            initialRule = current.domain?.let { config.siteRules[it] },
            existingDomains = config.siteRules.keys,
            onSave = { domain, rule ->
                update { it.copy(siteRules = it.siteRules + (domain to rule)) }
                editor = null
            },
            onDismiss = { editor = null },
        )
    }

    // Opened from the info button in the top bar.
    if (showHelp)
        SiteRulesHelpDialog(onDismiss = { showHelp = false })

    if (showRestore) {
        // The confirm action resets `siteRules` through `SiteRulesScreenRestoreDefaults`; every
        // other field is kept, and the reset applies to whatever value `update` passes in.
        AlertDialog(
            onDismissRequest = { showRestore = false },
            confirmButton = {
                TextButton(onClick = {
                    update(SiteRulesScreenRestoreDefaults)
                    showRestore = false
                }) { Text(stringResource(R.string.action_restore_all)) }
            },
            dismissButton = {
                TextButton(onClick = { showRestore = false }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            title = { Text(stringResource(R.string.title_restore_site_rules)) },
            text = { Text(stringResource(R.string.msg_restore_site_rules)) },
        )
    }

    // The top bar carries the help, sources and restore actions, and the FAB opens the editor with
    // a null domain, which means add mode.
    ScreenScaffold(
        title = stringResource(R.string.title_site_rules),
        onBack = onBack,
        actions = {
            IconButton(onClick = { showHelp = true }) {
                Icon(Icons.Outlined.Info, contentDescription = stringResource(R.string.action_site_rules_help))
            }
            IconButton(onClick = onOpenSources) {
                Icon(Icons.Outlined.Link, contentDescription = stringResource(R.string.action_upstream_sources))
            }
            IconButton(onClick = { showRestore = true }) {
                Icon(Icons.Outlined.RestartAlt, contentDescription = stringResource(R.string.action_restore_all))
            }
        },
        fab = {
            ExtendedFloatingActionButton(
                text = { Text(stringResource(R.string.action_add_site_rule)) },
                icon = { Icon(Icons.Outlined.Add, contentDescription = null) },
                onClick = { editor = RuleEditor(domain = null) },
            )
        },
    ) { inner ->
        Box(modifier = Modifier.padding(inner).fillMaxSize()) {
            // The 96 dp bottom padding lets the last row scroll clear of the extended FAB.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 4.dp, bottom = 96.dp),
            ) {
                // The editor state is passed in, and a tapped row reopens the dialog keyed by its
                // domain.
                SiteRulesListContent(rules, removal, editorState, allParameters, update)(this)
            }
        }
    }
}

/** The site-rules table explanation, opened from the help button in the top bar. */
@Composable
private fun SiteRulesHelpDialog(onDismiss: () -> Unit) {
    // The text column scrolls because six titled sections and an intro can be taller than the
    // dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_ok)) }
        },
        title = { Text(stringResource(R.string.title_site_rules_help)) },
        text = {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .testTag(TestTags.SITE_RULES_HELP),
            ) {
                Text(
                    stringResource(R.string.msg_site_rules_help_intro),
                    style = MaterialTheme.typography.bodyMedium,
                )
                HelpSection(
                    title = R.string.help_site_rules_1_title,
                    body = R.string.help_site_rules_1_body,
                )
                HelpSection(
                    title = R.string.help_site_rules_2_title,
                    body = R.string.help_site_rules_2_body,
                )
                HelpSection(
                    title = R.string.help_site_rules_3_title,
                    body = R.string.help_site_rules_3_body,
                )
                HelpSection(
                    title = R.string.help_site_rules_4_title,
                    body = R.string.help_site_rules_4_body,
                )
                HelpSection(
                    title = R.string.help_site_rules_5_title,
                    body = R.string.help_site_rules_5_body,
                )
                // `last = true` drops the trailing 16 dp spacer, so no gap is left after the final
                // section.
                HelpSection(
                    title = R.string.help_site_rules_6_title,
                    body = R.string.help_site_rules_6_body,
                    last = true,
                )
            }
        },
    )
}

/**
 * `title` and `body` are string resource ids. A 4 dp gap separates the title from its body, and a
 * 16 dp gap follows each section unless it is the last.
 */
@Composable
internal fun HelpSection(title: Int, body: Int, last: Boolean = false) {
    Text(
        stringResource(title),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
    Spacer(Modifier.height(4.dp))
    Text(stringResource(body), style = MaterialTheme.typography.bodyMedium)
    if (!last) Spacer(Modifier.height(16.dp))
}

/**
 * Add/edit one table row. [initialDomain] null = adding a new one, in which
 * case "*" is accepted in the domain field.
 */
@Composable
private fun SiteRuleDialog(
    initialDomain: String?,
    initialRule: SiteRule?,
    existingDomains: Set<String>,
    onSave: (String, SiteRule) -> Unit,
    onDismiss: () -> Unit,
) {
    // These states have no `remember` keys, so the fields are seeded only when the dialog enters
    // composition. Here that happens each time `editor` goes from null to a value.
    var domain by remember { mutableStateOf(initialDomain ?: "") }
    // Existing names are shown sorted and joined with ", ", so {"utm", "id"} becomes "id, utm".
    var keep by remember { mutableStateOf(initialRule?.keep?.sorted()?.joinToString(", ") ?: "") }
    var strip by remember { mutableStateOf(initialRule?.strip?.sorted()?.joinToString(", ") ?: "") }
    var domainError by remember { mutableStateOf<String?>(null) }
    var paramError by remember { mutableStateOf<String?>(null) }

    // Resolved up front because `save()` runs from a click handler, where `stringResource` cannot
    // be called.
    val invalidDomain = stringResource(R.string.msg_invalid_domain)
    val invalidParameter = stringResource(R.string.msg_invalid_parameter)
    val existsError = stringResource(R.string.msg_already_exists)
    val emptyError = stringResource(R.string.msg_rule_empty)

    fun save() {
        // Input is trimmed and lowercased before any check, so " Example.COM " is tested as
        // "example.com".
        val newDomain = domain.trim().lowercase()
        // The wildcard "*" passes in add mode, and in edit mode when it is the rule being edited
        // (the field is disabled there); any other domain must satisfy `isValidDomain`.
        val domainOk = if (initialDomain == null) {
            newDomain == "*" || GhostConfig.isValidDomain(newDomain)
        } else {
            initialDomain == "*" || GhostConfig.isValidDomain(newDomain)
        }
        val keepSet = parseNames(keep)
        val stripSet = parseNames(strip)
        // When adding, any domain other than "*" that is already present is rejected. When
        // editing, the key is rejected if its normalized form differs from `initialDomain` and
        // already exists.
        domainError = when {
            !domainOk -> invalidDomain
            // Only "*" may be added over an existing entry; editing must keep the key unique.
            initialDomain == null && newDomain != "*" && newDomain in existingDomains -> existsError
            initialDomain != null && newDomain != initialDomain && newDomain in existingDomains -> existsError
            else -> null
        }
        // A null set means at least one token failed normalization. A rule with both sets empty is
        // refused. Both errors are computed on every save, so the domain and parameter fields can
        // show errors at the same time.
        paramError = when {
            keepSet == null || stripSet == null -> invalidParameter
            keepSet.isEmpty() && stripSet.isEmpty() -> emptyError
            else -> null
        }
        if (domainError == null && paramError == null) {
            // In edit mode the rule is saved under `initialDomain`, so the map key never changes.
            // Both sets are non-null here, because a null set would have set `paramError`.
            onSave(
                if (initialDomain == null) newDomain else initialDomain,
                SiteRule(keep = keepSet!!, strip = stripSet!!),
            )
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = ::save) { Text(stringResource(R.string.action_save)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = {
            Text(
                stringResource(
                    if (initialDomain == null) R.string.title_add_site_rule
                    else R.string.title_edit_site_rule
                )
            )
        },
        text = {
            Column {
                // The domain field is disabled in edit mode, so only the keep and strip lists can
                // change.
                OutlinedTextField(
                    value = domain,
                    onValueChange = {
                        domain = it
                        domainError = null
                    },
                    enabled = initialDomain == null,
                    label = { Text(stringResource(R.string.label_site_rule_domain)) },
                    isError = domainError != null,
                    supportingText = { domainError?.let { Text(it) } },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // Keep and strip share `paramError`. Typing in either field clears it, both fields
                // turn red together, and the message appears only under the strip field.
                OutlinedTextField(
                    value = keep,
                    onValueChange = {
                        keep = it
                        paramError = null
                    },
                    label = { Text(stringResource(R.string.label_site_rule_keep)) },
                    isError = paramError != null,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = strip,
                    onValueChange = {
                        strip = it
                        paramError = null
                    },
                    label = { Text(stringResource(R.string.label_site_rule_strip)) },
                    isError = paramError != null,
                    modifier = Modifier.fillMaxWidth(),
                    supportingText = { paramError?.let { Text(it) } },
                )
            }
        },
    )
}

/** Renders a comma-separated editable set; "*" shows as [allLabel]. */
internal fun Set<String>.toRuleText(allLabel: String): String =
    sorted().joinToString(", ") { if (it == "*") allLabel else it }

/**
 * Parse a comma/space-separated user field into normalized parameter names.
 * Blank fields parse to an empty set; any malformed name is rejected (null)
 * so the dialog can refuse to save it.
 */
internal fun parseNames(text: String): Set<String>? {
    // The result is a set, so repeated names collapse. Two inputs that normalize to the same name
    // also collapse into one.
    val out = mutableSetOf<String>()
    // Commas, semicolons, newlines and spaces all separate tokens. For "a, ;b", the empty tokens
    // are skipped and only "a" and "b" are kept.
    for (token in text.split(',', ';', '\n', ' ')) {
        val trimmed = token.trim()
        if (trimmed.isEmpty()) continue
        // A null from `normalizeParameter` makes the whole parse return null, even if earlier
        // tokens were valid.
        out.add(GhostConfig.normalizeParameter(trimmed) ?: return null)
    }
    // A blank or separator-only field reaches this line with an empty set.
    return out
}
