/*
 * Builds the "how it works" onboarding step by handing OnboardingScaffold step number 1, the CTA
 * label and both callbacks, with three feature rows as its content. FeatureRow lays out each row
 * as a rounded icon tile beside a title and a caption.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun HowItWorksScreen(onNext: () -> Unit, onBack: () -> Unit) {
    OnboardingScaffold(
        currentStep = 1,
        ctaText = "Звучит хорошо",
        onCta = onNext,
        onBack = onBack
    ) {
        // The rows are separated by 14dp spacers, and a spacer also follows the last row, so it
        // gets the same 14dp of space below it.
        FeatureRow(Icons.Default.Visibility,   "Она смотрит",    "Считывает поведение, ситуацию, людей вокруг")
        Spacer(Modifier.height(14.dp))
        FeatureRow(Icons.Default.VolumeUp,     "Она говорит",    "Короткие фразы — как голос на плече")
        Spacer(Modifier.height(14.dp))
        FeatureRow(Icons.Default.PhoneAndroid, "Работает тихо",  "Ты пользуешься телефоном, она помнит")
        Spacer(Modifier.height(14.dp))
    }
}

/**
 * Shared layout for one feature. Only the icon and the two strings vary, so every row gets
 * identical sizes, colours and text styles.
 */
@Composable
private fun FeatureRow(icon: ImageVector, title: String, desc: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The modifier order matters: clip comes before background, so the OrangeLight fill takes
        // the 16dp rounded shape. The 26dp icon centred in a 52dp tile leaves a 13dp margin on
        // each side.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(KaliColors.OrangeLight),
            contentAlignment = Alignment.Center
        ) {
            // With a null content description, accessibility services skip the icon. The title
            // text next to it carries the meaning.
            Icon(icon, null, tint = KaliColors.Orange, modifier = Modifier.size(26.dp))
        }
        Spacer(Modifier.width(16.dp))
        // Inside the Row, fillMaxWidth takes the width left after the 52dp tile and 16dp gap, so
        // long descriptions wrap within that space.
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(title, style = KaliType.Label)
            Spacer(Modifier.height(4.dp))
            Text(desc, style = KaliType.Caption)
        }
    }
}
