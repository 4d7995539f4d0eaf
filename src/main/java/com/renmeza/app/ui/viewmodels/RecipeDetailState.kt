/*
 * States of one recipe request: Idle, Loading, then Success with the recipe or Error with a
 * message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.RecipeResponse

sealed class RecipeDetailState {
    object Idle : RecipeDetailState()
    object Loading : RecipeDetailState()
    data class Success(val recipe: RecipeResponse) : RecipeDetailState()
    data class Error(val message: String) : RecipeDetailState()
}
