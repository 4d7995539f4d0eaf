/*
 * Shows the onboarding goal step as three selectable cards: lose, gain or keep weight. The
 * highlighted card comes from the passed OnboardingState, and each tap calls the view model's
 * setGoal, so the screen keeps no state of its own.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renmeza.app.ui.onboarding.Goal
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.SelCard
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun GoalScreen(state: OnboardingState, vm: OnboardingViewModel, onNext: () -> Unit, onBack: () -> Unit) {
    // The continue button is always enabled, so onNext can fire before any goal card is chosen.
    OnboardingScaffold(currentStep = 6, ctaText = "Продолжить", ctaEnabled = true, onCta = onNext, onBack = onBack) {
        Text("Какая ваша цель?", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Подберём подходящий план питания", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))
        // A card shows as selected when state.goal equals its Goal value.
        SelCard("Похудеть", "Создать дефицит калорий", state.goal == Goal.LOSE, { vm.setGoal(Goal.LOSE) })
        Spacer(Modifier.height(10.dp))
        SelCard("Набрать массу", "Увеличить калорийность", state.goal == Goal.GAIN, { vm.setGoal(Goal.GAIN) })
        Spacer(Modifier.height(10.dp))
        SelCard("Удержать вес", "Сохранить текущий результат", state.goal == Goal.MAINTAIN, { vm.setGoal(Goal.MAINTAIN) })
    }
}
