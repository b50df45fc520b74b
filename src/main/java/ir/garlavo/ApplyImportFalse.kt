/*
 * Adapts an import callback into a no-argument action that always passes false.
 */
package ir.garlavo

import kotlinx.coroutines.Job

internal class ApplyImportFalse(
    private val applyImport: (Boolean) -> Job,
) : () -> Unit {
    override fun invoke() { applyImport(false) }
}
