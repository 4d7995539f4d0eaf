/*
 * Result of a create or update save: idle, in progress, the saved recipe, or an error message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.RecipeResponse

sealed class SaveState {
    object Idle : SaveState()
    object Loading : SaveState()
    data class Success(val recipe: RecipeResponse) : SaveState()
    data class Error(val message: String) : SaveState()
}
