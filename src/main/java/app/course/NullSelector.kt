/*
 * A selector that ignores its argument and returns null for every item.
 */
package app.course

private object NullSelector : (Any) -> Any? {
    override operator fun invoke(p1: Any): Any? = null
}
