/*
 * Acts as the transform given to an update callback: it computes the next config through
 * SourceUpdater.apply and hands the outcome back through a shared ObjectRef.
 */
package ir.garlavo

import kotlin.jvm.internal.Ref

/** Applies the parsed list to the config and stores the outcome in [result]. */
internal class SourceUpdateApplier(
    private val kind: SourceKind,
    private val parsed: SourceParser.Parsed,
    private val result: Ref.ObjectRef<UpdateResult?>,
) : (GhostConfig) -> GhostConfig {

    override fun invoke(current: GhostConfig): GhostConfig {
        val (next, res) = SourceUpdater.apply(kind, current, parsed)
        // Written as a side effect, so result.element keeps its earlier value until this transform
        // has run.
        result.element = res
        return next
    }
}
