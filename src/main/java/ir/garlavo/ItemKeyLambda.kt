/*
 * Adapts a key function taking index and source to an index-only lookup over items.
 */
package ir.garlavo

class ItemKeyLambda(
    private val key: (Int, ListSource) -> Any,
    private val items: List<ListSource>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
