/*
 * The calculation moves from Idle through Loading to Success, which carries the
 * TextCalculationResult, or to Error.
 */
package com.renmeza.app.ui.viewmodels

/**
 * State of the КБЖУ calculation for a parsed text; Error keeps only the message shown to the user.
 */
sealed class CalculateState {
    object Idle : CalculateState()
    object Loading : CalculateState()
    data class Success(val result: TextCalculationResult) : CalculateState()
    data class Error(val message: String) : CalculateState()
}
