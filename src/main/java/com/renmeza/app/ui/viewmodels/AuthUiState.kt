/*
 * Sealed authentication UI states: four singleton phases, plus Error carrying a message.
 */
package com.renmeza.app.ui.viewmodels

sealed class AuthUiState {
    object Idle : AuthUiState()
    object Loading : AuthUiState()
    object Success : AuthUiState()
    object LoggedOut : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
