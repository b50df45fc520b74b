/*
 * Gives every list position a null content type, so all source rows count as one kind.
 */
package ir.garlavo

class ItemTypeLambda(private val items: List<ListSource>) : (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
