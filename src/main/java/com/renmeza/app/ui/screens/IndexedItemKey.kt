/*
 * Derives each index's key from the index and its item.
 */
package com.renmeza.app.ui.screens

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
