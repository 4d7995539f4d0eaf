/*
 * Draws one lazy-list row per ingredient: it looks up the item by index and shows its name,
 * weight, calories and a dot colour chosen by position.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.ui.components.RecipeIngredientCard
import com.renmeza.app.ui.components.ingredientDotColor

private class IngredientItemContent(
    private val items: List<IngredientItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, idx: Int) {
        val item = items[idx]
        // Calories scale the per-100 g value by weight, e.g. 200 per 100 g at 150 g gives 300;
        // toInt truncates both numbers.
        RecipeIngredientCard(
            name = item.name,
            grams = item.amountGrams.toInt(),
            calories = (item.caloriesPer100g * item.amountGrams / 100f).toInt(),
            dotColor = ingredientDotColor(idx),
        )
    }
}
