/*
 * Turns free text into a recognition result through the food repository and exposes progress as
 * one state flow. Each call sets Loading, then Success with the result or Error with a mapped
 * message, and reset returns to Idle. Calls launch independent coroutines, so when two overlap,
 * the one finishing last decides the final state.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.FoodRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ClarifyViewModel @Inject constructor(
    private val foodRepository: FoodRepository
) : ViewModel() {

    private val _state = MutableStateFlow<ClarifyState>(ClarifyState.Idle)
    val state: StateFlow<ClarifyState> = _state.asStateFlow()

    fun recognize(text: String) {
        viewModelScope.launch {
            _state.value = ClarifyState.Loading
            try {
                val result = foodRepository.recognizeText(text)
                _state.value = ClarifyState.Success(result)
            } catch (e: Exception) {
                _state.value = ClarifyState.Error(e.mapError())
            }
        }
    }

    /**
     * Same flow as recognize, but asks the repository to read the text as a recipe.
     */
    fun recognizeAsRecipe(text: String) {
        viewModelScope.launch {
            _state.value = ClarifyState.Loading
            try {
                val result = foodRepository.recognizeRecipe(text)
                _state.value = ClarifyState.Success(result)
            } catch (e: Exception) {
                _state.value = ClarifyState.Error(e.mapError())
            }
        }
    }

    fun reset() {
        _state.value = ClarifyState.Idle
    }
}
