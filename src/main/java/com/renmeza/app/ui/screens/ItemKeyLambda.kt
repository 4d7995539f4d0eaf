package com.renmeza.app.ui.screens

/** Maps an item index to the key of the item at that position. */
class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
