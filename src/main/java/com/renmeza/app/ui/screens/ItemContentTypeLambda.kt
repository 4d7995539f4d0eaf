package com.renmeza.app.ui.screens

/** Maps an item index to the content type of the item at that position. */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
