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
 * New account with e-mail and password; onRegisterSuccess runs once the tokens are stored.
 */
@Composable
fun RegisterScreen(
    onNavigateToLogin: () -> Unit,
    onRegisterSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    // Registration screen, built the same way as sign-in: view model state flows into AuthForm,
    // submit calls register, and a link leads back to sign-in. It has no forgotten-password link.
    val state by viewModel.uiState.collectAsState()

    // Restarts on each state change; only Success calls onRegisterSuccess, while AuthForm shows
    // Loading and Error.
    LaunchedEffect(state) {
        if (state is AuthUiState.Success) onRegisterSuccess()
    }

    AuthScaffold(title = "Регистрация", subtitle = "Создайте аккаунт, чтобы сохранить план и прогресс") {
        // Same form as sign-in; only the button text and the submit target differ.
        AuthForm(buttonText = "Создать аккаунт", state = state, onSubmit = viewModel::register)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Уже есть аккаунт?", color = AuthTextSecondary)
            TextButton(onClick = onNavigateToLogin) {
                Text("Войти", color = AuthGreen, fontWeight = FontWeight.Bold)
            }
        }
    }
}
