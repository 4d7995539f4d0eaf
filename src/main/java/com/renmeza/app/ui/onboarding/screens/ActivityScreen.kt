/*
 * Renders the activity-level onboarding step as four single-choice cards, where both the
 * highlighted card and the Continue button are derived from state.activity. Taps only call
 * vm.setActivity. The screen keeps no state of its own, so a new selection shows only after the
 * caller passes the updated state back in.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.onboarding.Activity
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.SelCard
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun ActivityScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    // Continue stays disabled while state.activity is null, so onNext cannot fire until one of the
    // four cards below has been picked.
    OnboardingScaffold(
        8,
        ctaText = "Продолжить",
        ctaEnabled = state.activity != null,
        onCta = onNext,
        onBack = onBack,
    ) {
        Text("Уровень активности", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Помогает точнее посчитать суточную норму", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))

        // Each card is selected by equality with its own enum value, so at most one card is
        // highlighted at a time, and none is while activity is null.
        SelCard("Малоподвижный", "Офис, редкие прогулки", state.activity == Activity.SEDENTARY, { vm.setActivity(Activity.SEDENTARY) })
        Spacer(Modifier.height(10.dp))
        SelCard("Немного активный", "Лёгкие прогулки 1–3 дня/нед", state.activity == Activity.LIGHT, { vm.setActivity(Activity.LIGHT) })
        Spacer(Modifier.height(10.dp))
        SelCard("Умеренно активный", "Тренировки 3–5 дней/нед", state.activity == Activity.MODERATE, { vm.setActivity(Activity.MODERATE) })
        Spacer(Modifier.height(10.dp))
        SelCard("Очень активный", "Тренируюсь почти каждый день", state.activity == Activity.ACTIVE, { vm.setActivity(Activity.ACTIVE) })
    }
}
