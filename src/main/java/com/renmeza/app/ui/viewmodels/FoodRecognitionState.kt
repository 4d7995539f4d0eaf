/*
 * Names each phase of recognizing food and adding the recognized items to the diary.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.FoodRecognitionResponse

sealed class FoodRecognitionState {
    object Idle : FoodRecognitionState()
    object Loading : FoodRecognitionState()
    data class Success(val response: FoodRecognitionResponse) : FoodRecognitionState()
    data class Error(val message: String) : FoodRecognitionState()
    /**
     * itemIndex marks the single item being added, unlike AddingAll.
     */
    data class AddingItem(val itemIndex: Int) : FoodRecognitionState()
    object AddingAll : FoodRecognitionState()
    object AddedToDiary : FoodRecognitionState()
}
