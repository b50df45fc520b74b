/*
 * Names the four categories of list sources that SourceCatalog.builtIn maps to built-in lists.
 */
package ir.garlavo

enum class SourceKind { PARAMETERS, EXCEPTIONS, SITE_RULES, REDIRECTS }
