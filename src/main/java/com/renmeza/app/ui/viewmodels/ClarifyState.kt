/*
 * Recognition moves from Idle to Loading and ends in Success with the FoodRecognitionResponse or
 * in Error with a message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.FoodRecognitionResponse

/**
 * State of the "clarify recipe" recognition: only Success carries the response.
 */
sealed class ClarifyState {
    object Idle : ClarifyState()
    object Loading : ClarifyState()
    data class Success(val response: FoodRecognitionResponse) : ClarifyState()
    data class Error(val message: String) : ClarifyState()
}
