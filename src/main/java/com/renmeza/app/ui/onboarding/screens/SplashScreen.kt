/*
 * Draws the first onboarding screen: an icon badge, the app title, a tagline and a short
 * description inside OnboardingScaffold, whose call-to-action starts onboarding through
 * onStartOnboarding. A separate text link below calls onSignIn for users who already have an
 * account. The screen keeps no state of its own and only forwards the two callbacks.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

// 01 — первый экран: начать знакомство или войти в существующий аккаунт.
@Composable
fun SplashScreen(onStartOnboarding: () -> Unit, onSignIn: () -> Unit) {
    // Step 0 hides the counter and the progress bar, and without onBack there is no back button.
    OnboardingScaffold(currentStep = 0, ctaText = "Начать", onCta = onStartOnboarding) {
        // The badge clips before painting its background, so the light orange fill follows the
        // 24dp rounded corners.
        Box(
            modifier = Modifier
                .size(78.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(KaliColors.OrangeLight),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative, so it gets a null content description and screen readers
            // skip it.
            Icon(Icons.Filled.AutoAwesome, null, modifier = Modifier.size(38.dp), tint = KaliColors.Orange)
        }
        Spacer(Modifier.height(24.dp))
        // The title starts from the H1 style and only raises its size and weight, keeping every
        // other H1 attribute.
        Text("Kali", style = KaliType.H1.copy(fontSize = 46.sp, fontWeight = FontWeight.Black))
        Spacer(Modifier.height(8.dp))
        Text("Считает калории по фото", style = KaliType.H2)
        Spacer(Modifier.height(12.dp))
        Text("Сфотографируйте еду — Kali распознает блюдо и посчитает калории и БЖУ", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))

        // The Row centres the prompt and the link as one unit on the line.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text("Уже есть аккаунт? ", style = KaliType.Caption.copy(color = KaliColors.TextSecondary))
            // Only the "Войти" text is clickable; a tap on the question beside it does nothing.
            Text(
                "Войти",
                style = KaliType.Caption.copy(color = KaliColors.Orange, fontWeight = FontWeight.Bold),
                modifier = Modifier.clickable { onSignIn() },
            )
        }
    }
}
