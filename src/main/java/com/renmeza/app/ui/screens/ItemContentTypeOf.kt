package com.renmeza.app.ui.screens

/** Maps an item index to the content type of the item at that index. */
internal class ItemContentTypeOf(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Any, Any?> {
    /**
     * Unlike ItemKeyOf, the result may be null; the index must be a Number within items' bounds.
     */
    override fun invoke(index: Any): Any? = contentType(items[(index as Number).toInt()])
}
