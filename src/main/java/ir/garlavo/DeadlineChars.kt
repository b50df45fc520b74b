/*
 * Wraps the URL handed to Regex.find so that reading characters can abort a runaway match.
 * CompiledRedirectRules.unwrap builds one view per call and catches the RedirectTimeout that get
 * throws.
 */
package ir.garlavo

/**
 * A [CharSequence] view that throws [RedirectTimeout] once a deadline has
 * passed.
 *
 * [Regex.find] polls nothing itself, but every character access goes through
 * the sequence, so checking the clock on accesses stops a long-running match.
 */
internal class DeadlineChars(
    private val source: CharSequence,
    private val deadline: Long,
) : CharSequence {

    private var calls = 0

    override val length: Int get() = source.length

    override fun get(index: Int): Char {
        // Check the clock only every 1024 accesses to keep the per-character cost low.
        if ((++calls and 0x3FF) == 0 && System.nanoTime() > deadline) throw RedirectTimeout()
        return source[index]
    }

    /**
     * A sub-view shares the same deadline but starts its own counter at zero.
     */
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        DeadlineChars(source.subSequence(startIndex, endIndex), deadline)

    override fun toString(): String = source.toString()
}
