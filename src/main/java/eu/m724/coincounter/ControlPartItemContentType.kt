package eu.m724.coincounter

/** Resolves the content type of the grid item at the given index. */
class ControlPartItemContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index]!!)
}
