/*
 * Binds a food item to a callback as a no-argument function invoking it.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.FoodItemResponse

internal class AddItemAction(
    private val onAddItem: ((FoodItemResponse) -> Unit),
    private val item: FoodItemResponse,
) : () -> Unit {
    override fun invoke() { onAddItem(item) }
}
