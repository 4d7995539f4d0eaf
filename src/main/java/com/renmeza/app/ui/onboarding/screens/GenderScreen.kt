/*
 * Renders the single-choice gender step of onboarding. Each of the three cards maps to one Gender
 * value, and a click stores that value through setGender on the view model. A card shows as
 * selected only when state.gender equals its value, so at most one is highlighted.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.onboarding.Gender
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.SelCard
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun GenderScreen(state: OnboardingState, vm: OnboardingViewModel, onNext: () -> Unit, onBack: () -> Unit) {
    // Continue stays disabled while state.gender is null, so choosing a card, including the
    // UNSPECIFIED one, is required before onNext can run.
    OnboardingScaffold(3, ctaText = "Продолжить", ctaEnabled = state.gender != null, onCta = onNext, onBack = onBack) {
        Text("Ваш пол", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Это нужно для точного расчёта нормы калорий", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))
        SelCard(label = "Мужской",       selected = state.gender == Gender.MALE,        onClick = { vm.setGender(Gender.MALE) })
        Spacer(Modifier.height(10.dp))
        SelCard(label = "Женский",       selected = state.gender == Gender.FEMALE,      onClick = { vm.setGender(Gender.FEMALE) })
        Spacer(Modifier.height(10.dp))
        SelCard(label = "Не указывать",  selected = state.gender == Gender.UNSPECIFIED, onClick = { vm.setGender(Gender.UNSPECIFIED) })
    }
}
