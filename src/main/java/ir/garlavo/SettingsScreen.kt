/*
 * Lists the settings screens. SettingsActivity matches its start-screen extra against these exact
 * names.
 */
package ir.garlavo

internal enum class SettingsScreen {
    HOME, PICK_PER_APP, PICK_BYPASS, PARAMETERS, EXCEPTIONS,
    PARAMETER_SOURCES, EXCEPTION_SOURCES,
    SITE_RULES, SITE_RULE_SOURCES,
    REDIRECT_RULES, REDIRECT_SOURCES, LINK_TEST,
}
