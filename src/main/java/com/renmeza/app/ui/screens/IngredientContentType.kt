/*
 * Returns null as the content type for every ingredient row, so all rows share one type.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.IngredientItem

private class IngredientContentType(
    private val items: List<IngredientItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
