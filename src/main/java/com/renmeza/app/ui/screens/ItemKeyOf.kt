package com.renmeza.app.ui.screens

/** Maps an item index to the key of the item at that index. */
internal class ItemKeyOf(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Any, Any?> {
    /**
     * A non-Number index throws ClassCastException; an out-of-range one throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Any): Any = key(items[(index as Number).toInt()])
}
