/*
 * Renders the barriers onboarding step as a multi-select list built from a fixed set of labels.
 * Each card reads its checked state from state.barriers and reports taps by passing its own label
 * to vm.toggleBarrier, so the label text is the value that is stored and matched.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.MultiCard
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliType

/**
 * List order is display order. Renaming an entry changes the string handed to toggleBarrier, so
 * entries already in state.barriers under the old text no longer light up any card.
 */
private val BARRIER_OPTIONS = listOf(
    "Забываю записывать",
    "Лень считать вручную",
    "Не знаю калорийность",
    "Нет времени",
)

@Composable
fun BarriersScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    // No ctaEnabled is passed, so Continue is not tied to any barrier being checked.
    OnboardingScaffold(
        12,
        ctaText = "Продолжить",
        onCta = onNext,
        onBack = onBack,
    ) {
        Text("Что мешало раньше?", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Поможем обойти ваши обычные препятствия", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))
        BARRIER_OPTIONS.forEach { option ->
            MultiCard(
                label = option,
                selected = option in state.barriers,
                onClick = { vm.toggleBarrier(option) },
            )
            // The spacer sits inside the loop, so a 10dp gap also follows the last card.
            Spacer(Modifier.height(10.dp))
        }
    }
}
