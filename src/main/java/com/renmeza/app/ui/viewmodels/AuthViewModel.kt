/*
 * Runs sign-in and registration requests and exposes their progress as one StateFlow of
 * AuthUiState that the auth screens collect. Both entry points go through submit, which checks the
 * input, sets Loading and runs the repository call in viewModelScope. The call ends in Success or
 * in an Error carrying a message.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Sign-in and registration for the auth graph. AuthRepository stores the tokens on success.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Starts as Idle; only submit writes it, so every state the screens see comes from one of its
     * branches.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(email: String, password: String) {
        submit(email, password) { authRepository.login(email, password) }
    }

    fun register(email: String, password: String) {
        submit(email, password) { authRepository.register(email, password) }
    }

    /**
     * An empty e-mail or password is refused here, before any request is made.
     */
    private fun submit(email: String, password: String, call: suspend () -> Unit) {
        if (email.isBlank() || password.isBlank()) {
            _uiState.value = AuthUiState.Error("Введите email и пароль")
            return
        }
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            // The try is an expression, so the state goes straight from Loading to Success when
            // call returns, or to the mapped error text when it throws.
            _uiState.value = try {
                call()
                AuthUiState.Success
            } catch (e: Exception) {
                AuthUiState.Error(authError(e))
            }
        }
    }

    /**
     * The server answers 401 for a wrong password and 400 for an e-mail that is already taken;
     * other failures get the app's common message.
     */
    private fun authError(e: Exception): String = when {
        // Codes are checked without regard to which call ran, so a 400 gives the taken e-mail text
        // on sign-in as well as on registration.
        e is HttpException && e.code() == 401 -> "Неверный email или пароль"
        e is HttpException && e.code() == 400 -> "Этот email уже используется"
        else -> mapError(e)
    }
}
