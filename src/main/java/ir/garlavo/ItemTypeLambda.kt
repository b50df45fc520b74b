/*
 * Gives every list position a null content type, so all source rows count as one kind.
 */
package ir.garlavo

public class ItemTypeLambda(private val items: List<ListSource>) : (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
