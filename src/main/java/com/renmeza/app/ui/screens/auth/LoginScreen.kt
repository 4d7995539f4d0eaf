/*
 * Sign-in screen: it collects the auth view model's state, passes it to the shared form and routes
 * the form's submit to login. Success is watched in an effect, not in the click handler, because
 * the request finishes later inside the view model's coroutine.
 */
package com.renmeza.app.ui.screens.auth

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.viewmodels.AuthUiState
import com.renmeza.app.ui.viewmodels.AuthViewModel

/**
 * Sign-in with e-mail and password; onLoginSuccess runs once the tokens are stored.
 */
@Composable
fun LoginScreen(
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onLoginSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on state, so the effect restarts on each change and calls onLoginSuccess once per move
    // into Success. A recomposition with the same Success does not call it again.
    LaunchedEffect(state) {
        if (state is AuthUiState.Success) onLoginSuccess()
    }

    AuthScaffold(title = "Вход", subtitle = "Войдите, чтобы продолжить вести дневник") {
        // The method reference passes the trimmed e-mail and the raw password straight to login;
        // empty input is refused there, not in the form.
        AuthForm(buttonText = "Войти", state = state, onSubmit = viewModel::login)
        TextButton(onClick = onNavigateToForgotPassword) {
            Text("Забыли пароль?", color = AuthTextSecondary)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Нет аккаунта?", color = AuthTextSecondary)
            TextButton(onClick = onNavigateToRegister) {
                Text("Зарегистрироваться", color = AuthGreen, fontWeight = FontWeight.Bold)
            }
        }
    }
}
