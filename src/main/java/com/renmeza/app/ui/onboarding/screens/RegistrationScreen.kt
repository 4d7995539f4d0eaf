/*
 * Renders one form that handles both sign-up and sign-in inside the onboarding scaffold. Email,
 * password and the current mode are kept in local Compose state, and the loading and error states
 * are read from the view model. The submit button passes the trimmed email and the raw password to
 * the view model's login or register call, along with onComplete. An Error state is shown as a
 * long toast, after which resetUiState is called. A text toggle switches between the two modes,
 * and a disclaimer with two tappable links ends the form.
 */
package com.renmeza.app.ui.onboarding.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.onboarding.OnboardingUiState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.KaliButton
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

/**
 * Экран регистрации/входа.
 * initialLoginMode задаёт начальный режим: вход (true) или регистрация (false).
 */
@Composable
fun RegistrationScreen(
    vm: OnboardingViewModel,
    onComplete: () -> Unit,
    onBack: () -> Unit,
    initialLoginMode: Boolean = false,
) {
    // These values are held with remember rather than rememberSaveable, so they survive
    // recomposition but are not saved across configuration changes.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // initialLoginMode is read only on first composition, because remember has no key; a later
    // change to the argument does not switch the mode.
    var isLoginMode by remember { mutableStateOf(initialLoginMode) }

    val state by vm.uiState.collectAsState()
    val ctx = LocalContext.current

    // Keyed on state, so the effect runs again whenever the collected value changes; any state
    // other than Error does nothing here.
    LaunchedEffect(state) {
        if (state is OnboardingUiState.Error) {
            // The explicit cast is needed because state is a delegated property, so Kotlin cannot
            // smart-cast it after the is check.
            Toast.makeText(
                ctx,
                (state as OnboardingUiState.Error).message,
                Toast.LENGTH_LONG,
            ).show()
            // show() does not block, so the toast stays on screen while the view model state is
            // reset.
            vm.resetUiState()
        }
    }

    // For example, "a@b" with "123456" passes, "ab.com" fails and a five-character password fails.
    // The Loading check disables the button so a request in flight cannot be sent twice.
    val canSubmit = email.contains("@") && password.length >= 6 &&
            state !is OnboardingUiState.Loading

    // The scaffold's own call-to-action is turned off with an empty handler, because this screen
    // submits through its own KaliButton instead.
    OnboardingScaffold(
        currentStep = 20,
        backHint = "",
        ctaEnabled = false,
        onCta = {},
        onBack = onBack,
    ) {
        Text(
            if (isLoginMode) "С возвращением!" else "Создайте аккаунт",
            style = KaliType.H1,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            if (isLoginMode) "Войдите чтобы сохранить план"
            else "Сохраним ваш план и прогресс",
            style = KaliType.Body,
        )
        Spacer(Modifier.height(28.dp))

        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = KaliColors.Orange,
                unfocusedBorderColor = KaliColors.Border,
                focusedLabelColor = KaliColors.Orange,
            ),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Пароль") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = KaliColors.Orange,
                unfocusedBorderColor = KaliColors.Border,
                focusedLabelColor = KaliColors.Orange,
            ),
        )

        Spacer(Modifier.height(20.dp))
        val isLoading = state is OnboardingUiState.Loading
        // This label only changes the button text; the button is already disabled during Loading
        // through canSubmit.
        val buttonText =
            if (isLoading) "Загрузка…"
            else if (isLoginMode) "Войти"
            else "Создать аккаунт"
        KaliButton(
            text = buttonText,
            onClick = {
                if (isLoginMode) vm.loginAndComplete(
                    email.trim(), password, onComplete,
                )
                else vm.registerAndComplete(email.trim(), password, onComplete)
            },
            enabled = canSubmit,
        )

        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                if (isLoginMode) "Нет аккаунта? "
                else "Уже есть аккаунт? ",
                style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
            )
            Text(
                if (isLoginMode) "Зарегистрироваться" else "Войти",
                style = KaliType.Caption.copy(
                    color = KaliColors.Orange,
                    fontWeight = FontWeight.Bold,
                ),
                modifier = Modifier.clickable { isLoginMode = !isLoginMode },
            )
        }

        Spacer(Modifier.height(24.dp))
        Disclaimer()
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
private fun Disclaimer() {
    // Both link phrases share this span style, so the two links look the same.
    val orangeBold = SpanStyle(
        color = KaliColors.Orange,
        fontWeight = FontWeight.SemiBold,
    )
    // Each link wraps only its styled phrase, so just those words can be tapped and the connecting
    // text stays plain.
    val text = buildAnnotatedString {
        append("Нажимая кнопку, вы соглашаетесь с ")
        withLink(LinkAnnotation.Url("https://terms.sample.example")) {
            withStyle(orangeBold) { append("Условиями использования") }
        }
        append(" и ")
        withLink(LinkAnnotation.Url("https://privacy.sample.example")) {
            withStyle(orangeBold) { append("Политикой конфиденциальности") }
        }
    }
    // A plain Text renders the LinkAnnotation.Url spans and handles their taps, so no clickable
    // modifier is needed.
    Text(
        text,
        style = KaliType.Caption.copy(
            color = KaliColors.TextTertiary,
            fontSize = 11.sp,
        ),
    )
}
