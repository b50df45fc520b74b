/*
 * The exception-domain and redirect-rule pages. Both are a searchable list of plain strings from
 * the config, built like ParametersScreen from the shared pieces: a search field, rows deleted
 * through the removal state, an add dialog, a restore-defaults dialog, a help dialog, a top-bar
 * action that opens the page's sources and a floating button that adds. Every change goes back
 * through update as a transform of GhostConfig.
 */
package ir.garlavo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** Domains whose links are never cleaned. */
@Composable
fun ExceptionsScreen(
    config: GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onOpenSources: () -> Unit,
    onBack: () -> Unit,
) = EntryListScreen(
    title = R.string.title_exceptions,
    entries = config.exceptionDomains,
    isDefault = null,
    emptyIcon = Icons.Outlined.Language,
    addTitle = R.string.title_add_domain,
    addHint = R.string.hint_domain,
    addNote = null,
    invalidMsg = R.string.msg_invalid_domain,
    normalize = GhostConfig::normalizeDomain,
    restoreMsg = R.string.msg_restore_exceptions,
    helpTitle = R.string.title_exceptions_help,
    helpSections = listOf(
        GuideSection(R.string.help_exc_what_title, R.string.help_exc_what_body),
        GuideSection(R.string.help_exc_when_title, R.string.help_exc_when_body),
        GuideSection(R.string.help_exc_add_title, R.string.help_exc_add_body),
        GuideSection(R.string.help_exc_update_title, R.string.help_exc_update_body),
        GuideSection(R.string.help_exc_priority_title, R.string.help_exc_priority_body),
    ),
    add = { domain -> { it.copy(exceptionDomains = it.exceptionDomains + domain) } },
    remove = { domain -> { it.copy(exceptionDomains = it.exceptionDomains - domain) } },
    restore = { it.restoreDefaultExceptions() },
    update = update,
    onOpenSources = onOpenSources,
    onBack = onBack,
)

/** Patterns that unwrap redirect links; the built-in ones are marked as defaults. */
@Composable
fun RedirectRulesScreen(
    config: GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onOpenSources: () -> Unit,
    onBack: () -> Unit,
) = EntryListScreen(
    title = R.string.title_redirect,
    entries = config.redirectRules,
    isDefault = { it in DefaultRedirectRules.SET },
    emptyIcon = Icons.Outlined.Link,
    addTitle = R.string.title_add_redirect_rule,
    addHint = R.string.hint_redirect_rule,
    addNote = R.string.note_redirect_rule,
    invalidMsg = R.string.msg_invalid_redirect_rule,
    normalize = RedirectRules::normalize,
    restoreMsg = R.string.msg_restore_redirect_rules,
    helpTitle = R.string.title_redirect_help,
    helpSections = listOf(
        GuideSection(R.string.help_redir_what_title, R.string.help_redir_what_body),
        GuideSection(R.string.help_redir_rule_title, R.string.help_redir_rule_body),
        GuideSection(R.string.help_redir_switch_title, R.string.help_redir_switch_body),
        GuideSection(R.string.help_redir_safety_title, R.string.help_redir_safety_body),
        GuideSection(R.string.help_redir_update_title, R.string.help_redir_update_body),
    ),
    add = { rule -> { it.copy(redirectRules = it.redirectRules + rule) } },
    remove = { rule -> { it.copy(redirectRules = it.redirectRules - rule) } },
    restore = { it.restoreDefaultRedirectRules() },
    update = update,
    onOpenSources = onOpenSources,
    onBack = onBack,
)

@Composable
private fun EntryListScreen(
    title: Int,
    entries: Set<String>,
    isDefault: ((String) -> Boolean)?,
    emptyIcon: ImageVector,
    addTitle: Int,
    addHint: Int,
    addNote: Int?,
    invalidMsg: Int,
    normalize: (String) -> String?,
    restoreMsg: Int,
    helpTitle: Int,
    helpSections: List<GuideSection>,
    add: (String) -> (GhostConfig) -> GhostConfig,
    remove: (String) -> (GhostConfig) -> GhostConfig,
    restore: (GhostConfig) -> GhostConfig,
    update: ((GhostConfig) -> GhostConfig) -> Unit,
    onOpenSources: () -> Unit,
    onBack: () -> Unit,
) {
    var query by remember { mutableStateOf("") }
    var showAdd by remember { mutableStateOf(false) }
    var showRestore by remember { mutableStateOf(false) }
    var showHelp by remember { mutableStateOf(false) }
    val removal = rememberRemovalState()

    val sorted = remember(entries) { entries.sorted() }
    val q = query.trim().lowercase()
    val filtered = remember(sorted, q) {
        if (q.isEmpty()) sorted else sorted.filter { it.lowercase().contains(q) }
    }

    if (showAdd) {
        AddEntryDialog(
            title = stringResource(addTitle),
            hint = stringResource(addHint),
            note = addNote?.let { stringResource(it) },
            invalidMsg = stringResource(invalidMsg),
            existsMsg = stringResource(R.string.msg_already_exists),
            normalize = normalize,
            exists = { it in entries },
            onConfirm = {
                update(add(it))
                showAdd = false
            },
            onDismiss = { showAdd = false },
        )
    }

    if (showRestore) {
        RestoreDefaultsDialog(
            message = stringResource(restoreMsg),
            onConfirm = {
                update(restore)
                showRestore = false
            },
            onDismiss = { showRestore = false },
        )
    }

    if (showHelp) GuideDialog(title = helpTitle, sections = helpSections, onDismiss = { showHelp = false })

    ScreenScaffold(
        title = stringResource(title),
        onBack = onBack,
        actions = { ListScreenActions(onHelp = { showHelp = true }, onOpenSources = onOpenSources, onRestore = { showRestore = true }) },
        fab = { AddFab(onClick = { showAdd = true }) },
    ) { inner ->
        Box(Modifier.padding(inner).fillMaxSize()) {
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 96.dp)) {
                item(key = "search", contentType = "search") { SearchField(query) { query = it } }
                if (filtered.isEmpty()) {
                    item(key = "empty", contentType = "empty") {
                        EmptyState(
                            icon = emptyIcon,
                            title = stringResource(R.string.label_empty_list),
                            message = stringResource(R.string.empty_no_match),
                        )
                    }
                }
                items(filtered, key = { it }, contentType = { "entry" }) { entry ->
                    RemovableRow(isRemoving = removal.isRemoving(entry)) {
                        ListItem(
                            colors = ghostListItemColors(),
                            modifier = Modifier.ghostListRow(),
                            headlineContent = { Text(text = entry, maxLines = 2) },
                            supportingContent = isDefault?.let { check ->
                                { Text(stringResource(if (check(entry)) R.string.label_default else R.string.label_custom)) }
                            },
                            trailingContent = { DeleteButton { removal.remove(entry) { update(remove(entry)) } } },
                        )
                    }
                }
            }
        }
    }
}
