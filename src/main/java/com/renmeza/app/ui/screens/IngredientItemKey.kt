/*
 * Turns a lazy-list index into a row key by passing the index and its ingredient to the supplied
 * function.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.IngredientItem

private class IngredientItemKey(
    private val key: (Int, IngredientItem) -> Any,
    private val items: List<IngredientItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
