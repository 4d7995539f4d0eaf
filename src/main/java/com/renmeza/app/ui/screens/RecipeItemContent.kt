/*
 * Renders one recipe row by looking up the recipe at the given index and passing RecipeCard
 * remembered click and delete callbacks; clicks fill the shared pickedRecipe state in picker mode,
 * otherwise pass the recipe id on.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.viewmodels.RecipeViewModel

/** Item content for the recipe list: one RecipeCard per recipe; in picker mode a click picks the recipe. */
internal class RecipeItemContent(
    private val items: List<RecipeResponse>,
    private val pickerMode: Boolean,
    private val onRecipeClick: (Int) -> Unit,
    private val viewModel: RecipeViewModel,
    private val pickedRecipe: MutableState<RecipeResponse?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val recipe = items[index]
        // Both remember calls are keyed on recipe, so a row reused for another recipe gets fresh
        // callbacks and never acts on the old one.
        RecipeCard(
            recipe,
            remember(pickerMode, recipe, onRecipeClick) {
                {
                    if (pickerMode) pickedRecipe.value = recipe
                    else onRecipeClick(recipe.id)
                }
            },
            remember(viewModel, recipe) {
                { viewModel.deleteRecipe(recipe.id) {} }
            }
        )
    }
}
