/*
 * Adapts an import callback into a no-argument action that always passes true.
 */
package ir.garlavo

import kotlinx.coroutines.Job

internal class ApplyImportTrue(
    private val applyImport: (Boolean) -> Job,
) : () -> Unit {
    override fun invoke() { applyImport(true) }
}
