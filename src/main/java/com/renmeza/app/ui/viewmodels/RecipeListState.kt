/*
 * States of one recipe list request: Idle, Loading, then Success with the response or Error with a
 * message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.RecipeListResponse

sealed class RecipeListState {
    object Idle : RecipeListState()
    object Loading : RecipeListState()
    data class Success(val response: RecipeListResponse) : RecipeListState()
    data class Error(val message: String) : RecipeListState()
}
