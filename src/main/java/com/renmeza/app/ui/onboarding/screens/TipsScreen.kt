/*
 * Shows one onboarding step as three numbered tips inside OnboardingScaffold, which receives the
 * step number, the call-to-action label and both navigation callbacks. TipRow draws each tip: a
 * narrow number column beside a title and a caption.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun TipsScreen(onNext: () -> Unit, onBack: () -> Unit) {
    // The call-to-action and back actions go straight to the caller's callbacks, so this screen
    // keeps no state of its own.
    OnboardingScaffold(
        currentStep = 19,
        ctaText = "Начать вести дневник",
        onCta = onNext,
        onBack = onBack,
    ) {
        // The 24dp spacers sit only between rows, so no gap follows the last tip.
        TipRow("01", "Сфотографируй чек", "Заказ из доставки сохранит само")
        Spacer(Modifier.height(24.dp))
        TipRow("02", "Надиктуй голосом", "Поведение — только в текущей сессии")
        Spacer(Modifier.height(24.dp))
        TipRow("03", "Пиши по одному", "Пакет = «всё за день», может не подтянуть пару блюд")
    }
}

@Composable
internal fun TipRow(number: String, title: String, description: String) {
    Row(verticalAlignment = Alignment.Top) {
        // The fixed 22dp width keeps every title at the same indent, whatever the number glyphs
        // measure.
        Text(
            number,
            style = KaliType.Caption.copy(color = KaliColors.Orange, fontSize = 11.sp, fontWeight = FontWeight.Black),
            modifier = Modifier.width(22.dp),
        )
        Spacer(Modifier.width(12.dp))
        // fillMaxWidth lets a long description, such as the third tip's, wrap within the width
        // left after the number column.
        Column(Modifier.fillMaxWidth()) {
            Text(title, style = KaliType.Label)
            Spacer(Modifier.height(4.dp))
            Text(description, style = KaliType.Caption)
        }
    }
}
