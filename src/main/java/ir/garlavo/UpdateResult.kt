/*
 * Counts produced by merging one source body into a configuration.
 */
package ir.garlavo

class UpdateResult(
    /** Entries the source body contained, before de-duplication. */
    val found: Int,
    /** Of those, how many actually changed this configuration. */
    val added: Int,
)
