/*
 * An informational screen in the auth flow: it fills the shared auth page with a centred notice
 * and one green button that calls onNavigateToLogin. It holds no state and starts no request, so
 * it needs no view model.
 */
package com.renmeza.app.ui.screens.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The server offers no password reset, so this screen only says so and leads back to sign-in.
 */
@Composable
fun ForgotPasswordScreen(
    onNavigateToLogin: () -> Unit,
) {
    AuthScaffold(title = "Восстановление пароля", subtitle = "Забыли пароль от аккаунта?") {
        // TextAlign.Center keeps wrapped lines centred; the Column's alignment only centres the
        // Text box itself.
        Text(
            "Сброс пароля в приложении пока недоступен.",
            color = AuthTextPrimary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // Sized and shaped like AuthForm's submit button, but always enabled, since nothing here
        // loads.
        Button(
            onClick = onNavigateToLogin,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AuthGreen),
        ) {
            Text("Вернуться ко входу", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
