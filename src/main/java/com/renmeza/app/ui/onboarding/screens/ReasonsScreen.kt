/*
 * Shows an onboarding step where the user picks any number of motivations from a fixed list. The
 * screen keeps no selection of its own: each card reads whether it is chosen from state.reasons
 * and sends taps to vm.toggleReason, so the cards change only when new state comes back.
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
 * Each label is both the shown text and the value matched against state.reasons.
 */
private val REASON_OPTIONS = listOf(
    "Лучше выглядеть",
    "Больше энергии",
    "Здоровье",
    "Спортивные результаты"
)

@Composable
fun ReasonsScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    OnboardingScaffold(
        currentStep = 13,
        ctaText = "Продолжить",
        onCta = onNext,
        onBack = onBack
    ) {
        Text("Что мотивирует?", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Будем напоминать вам о цели", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))
        REASON_OPTIONS.forEach { r ->
            MultiCard(
                label = r,
                selected = r in state.reasons,
                onClick = { vm.toggleReason(r) }
            )
            // The spacer also follows the last card.
            Spacer(Modifier.height(10.dp))
        }
    }
}
