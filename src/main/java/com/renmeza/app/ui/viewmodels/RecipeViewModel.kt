/*
 * Keeps three separate StateFlows for the recipe list, the recipe detail and saves. Each action
 * launches a coroutine in viewModelScope that sets Loading, calls RecipeRepository, then stores
 * Success or an Error message from mapError. Create and update share the save flow, and saveRecipe
 * chooses between them. After handling a result, the UI calls the reset methods to return to Idle.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.data.network.RecipeCreateRequest
import com.renmeza.app.data.network.RecipeUpdateRequest
import com.renmeza.app.data.repository.RecipeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RecipeViewModel @Inject constructor(
    private val recipeRepository: RecipeRepository
) : ViewModel() {

    /**
     * Only this class writes the mutable flows; the UI collects the read-only views exposed beside
     * them.
     */
    private val _listState = MutableStateFlow<RecipeListState>(RecipeListState.Idle)
    val listState: StateFlow<RecipeListState> = _listState.asStateFlow()

    private val _detailState = MutableStateFlow<RecipeDetailState>(RecipeDetailState.Idle)
    val detailState: StateFlow<RecipeDetailState> = _detailState.asStateFlow()

    private val _saveState = MutableStateFlow<SaveState>(SaveState.Idle)
    val saveState: StateFlow<SaveState> = _saveState.asStateFlow()

    /**
     * A null search goes straight to the repository, and deleteRecipe relies on this default to
     * reload the unfiltered list.
     */
    fun loadRecipes(search: String? = null) {
        viewModelScope.launch {
            _listState.value = RecipeListState.Loading
            try {
                val response = recipeRepository.getRecipes(search = search)
                _listState.value = RecipeListState.Success(response)
            } catch (e: Exception) {
                _listState.value = RecipeListState.Error(e.mapError())
            }
        }
    }

    /**
     * Each call starts a new coroutine without cancelling earlier ones, so with overlapping loads
     * the state holds whichever response finishes last.
     */
    fun loadRecipe(recipeId: Int) {
        viewModelScope.launch {
            _detailState.value = RecipeDetailState.Loading
            try {
                val response = recipeRepository.getRecipe(recipeId)
                _detailState.value = RecipeDetailState.Success(response)
            } catch (e: Exception) {
                _detailState.value = RecipeDetailState.Error(e.mapError())
            }
        }
    }

    fun createRecipe(
        name: String,
        ingredients: List<IngredientItem>,
        portionGrams: Float,
        photoUrl: String? = null
    ) {
        viewModelScope.launch {
            // Loading is published before the repository call suspends, so collectors see the
            // in-progress state first.
            _saveState.value = SaveState.Loading
            try {
                val result = recipeRepository.createRecipe(
                    RecipeCreateRequest(name, ingredients, portionGrams, photoUrl)
                )
                _saveState.value = SaveState.Success(result)
            } catch (e: Exception) {
                _saveState.value = SaveState.Error(e.mapError())
            }
        }
    }

    /**
     * Every field except recipeId is nullable and goes into RecipeUpdateRequest as it is; this
     * method does not check which fields are set.
     */
    fun updateRecipe(
        recipeId: Int,
        name: String? = null,
        ingredients: List<IngredientItem>? = null,
        portionGrams: Float? = null,
        photoUrl: String? = null
    ) {
        viewModelScope.launch {
            _saveState.value = SaveState.Loading
            try {
                val result = recipeRepository.updateRecipe(
                    recipeId,
                    RecipeUpdateRequest(name, ingredients, portionGrams, photoUrl)
                )
                _saveState.value = SaveState.Success(result)
            } catch (e: Exception) {
                _saveState.value = SaveState.Error(e.mapError())
            }
        }
    }

    /**
     * Saves the edited form: a known recipeId updates that recipe, otherwise a new one is created.
     */
    fun saveRecipe(
        name: String,
        ingredients: List<IngredientItem>,
        portionGrams: Float,
        recipeId: Int? = null
    ) {
        // Neither branch passes a photo URL, so both requests carry null for it.
        if (recipeId != null) {
            updateRecipe(recipeId, name, ingredients, portionGrams)
        } else {
            createRecipe(name, ingredients, portionGrams)
        }
    }

    /**
     * No Loading state is set here, and a failure replaces whatever the list flow currently shows
     * with Error.
     */
    fun deleteRecipe(recipeId: Int, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                recipeRepository.deleteRecipe(recipeId)
                // onSuccess runs before the reload is launched, and the reload drops any earlier
                // search filter.
                onSuccess()
                loadRecipes()  // refresh list
            } catch (e: Exception) {
                _listState.value = RecipeListState.Error(e.mapError())
            }
        }
    }

    /**
     * StateFlow skips a value equal to the current one, so a second Success with an equal recipe
     * reaches collectors only if the state leaves Success first.
     */
    fun resetSaveState() { _saveState.value = SaveState.Idle }
    fun resetDetailState() { _detailState.value = RecipeDetailState.Idle }
}
