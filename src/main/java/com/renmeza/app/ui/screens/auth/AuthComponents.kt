/*
 * Shared building blocks for the sign-in screens: the colours, a scrolling white page that centres
 * a title, subtitle and screen content, and the e-mail and password form. AuthForm keeps the typed
 * text in its own remembered state and reads only the AuthUiState it is given. Loading disables
 * the button and swaps its label, and Error shows the message under the fields. Values go upward
 * through onSubmit, leaving checks and requests to the caller.
 */
package com.renmeza.app.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.viewmodels.AuthUiState

/**
 * Green used for the buttons, focused field borders and the links on the auth screens.
 */
internal val AuthGreen = Color(0xFF4CAF7D)
internal val AuthTextPrimary = Color(0xFF1A1A1A)
internal val AuthTextSecondary = Color(0xFF8A8A8A)

/**
 * White page shared by the sign-in screens: a title, a subtitle and the screen's content.
 */
@Composable
internal fun AuthScaffold(
    title: String,
    subtitle: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The system bar and keyboard insets are applied before verticalScroll, so the scrolling area
    // shrinks when the keyboard opens and the fields can be scrolled into view. The 24dp and 32dp
    // padding comes after it and scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = AuthTextPrimary)
        Spacer(Modifier.height(8.dp))
        Text(subtitle, fontSize = 15.sp, color = AuthTextSecondary)
        Spacer(Modifier.height(28.dp))
        // The content block runs in this Column's scope, so it inherits the horizontal centring
        // and the scrolling.
        content()
    }
}

/**
 * E-mail and password fields, the error of the last attempt and the submit button. The e-mail is
 * passed on trimmed.
 */
@Composable
internal fun AuthForm(
    buttonText: String,
    state: AuthUiState,
    onSubmit: (email: String, password: String) -> Unit,
) {
    // The typed text is only remembered, not saved, so it lives in this composition alone; the
    // view model sees it only when the button is pressed.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Read from state on each recomposition, so the button follows the view model without a flag
    // of its own.
    val isLoading = state is AuthUiState.Loading
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = AuthGreen,
        focusedLabelColor = AuthGreen,
        cursorColor = AuthGreen,
    )

    // No keyboardActions are given to either field, so the IME actions never call onSubmit; only
    // the button does.
    OutlinedTextField(
        value = email,
        onValueChange = { email = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Email") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
        singleLine = true,
        colors = fieldColors,
    )
    Spacer(Modifier.height(12.dp))
    // The transformation masks only what is drawn. password still holds the plain text and is
    // passed on untrimmed, so leading or trailing spaces count.
    OutlinedTextField(
        value = password,
        onValueChange = { password = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Пароль") },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        singleLine = true,
        colors = fieldColors,
    )
    // Only an Error adds the spacer and message, so the button moves down by the message's height
    // while an error is shown.
    if (state is AuthUiState.Error) {
        Spacer(Modifier.height(12.dp))
        Text(state.message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
    }
    Spacer(Modifier.height(20.dp))
    // Disabled while a request runs, so a second tap cannot start a second one.
    Button(
        onClick = { onSubmit(email.trim(), password) },
        enabled = !isLoading,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AuthGreen),
    ) {
        // While Loading, «Загрузка…» replaces buttonText. The disabled button takes the default
        // disabled colours, since only the enabled container colour is set to AuthGreen.
        Text(if (isLoading) "Загрузка…" else buttonText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
