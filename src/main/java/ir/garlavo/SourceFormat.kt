package ir.garlavo

/**
 * How a source file is read. [CLEARURLS] is the structured ClearURLs
 * `data.min.json`.
 */
enum class SourceFormat { LIST, CLEARURLS, ADGUARD }
