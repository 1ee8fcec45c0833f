/*
 * Maps a list index to onSelect's result for the item at that index; an out-of-range index throws.
 */
package app.course

private class ListItemTypeFn(
    private val onSelect: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? {
        return onSelect.invoke(items[p1])
    }
}
