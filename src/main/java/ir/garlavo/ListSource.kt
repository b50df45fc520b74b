package ir.garlavo

/**
 * A named list source.
 */
data class ListSource(
    val id: String,
    val name: String,
    val url: String,
    val kind: SourceKind,
    val builtIn: Boolean,
    val format: SourceFormat? = null,
)
