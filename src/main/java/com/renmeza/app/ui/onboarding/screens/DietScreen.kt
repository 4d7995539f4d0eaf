/*
 * Renders the multi-select diet step of onboarding. Each fixed option becomes a card that shows as
 * checked when it appears in state.diet, and a click goes to toggleDiet on the view model, so the
 * selection lives in state rather than in this screen.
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
 * Each label is also the stored value, since it is passed to toggleDiet and looked up in
 * state.diet, so renaming an entry stops it matching earlier selections.
 */
private val DIET_OPTIONS = listOf("Обычное","Вегетарианство","Веганство","Кето","Без глютена","Без лактозы")

@Composable
fun DietScreen(state: OnboardingState, vm: OnboardingViewModel, onNext: () -> Unit, onBack: () -> Unit) {
    OnboardingScaffold(11, ctaText = "Продолжить", onCta = onNext, onBack = onBack) {
        Text("Тип питания", style = KaliType.H1); Spacer(Modifier.height(8.dp))
        Text("Можно выбрать несколько вариантов", style = KaliType.Body); Spacer(Modifier.height(28.dp))
        DIET_OPTIONS.forEach { opt ->
            MultiCard(label = opt, selected = opt in state.diet, onClick = { vm.toggleDiet(opt) })
            Spacer(Modifier.height(10.dp))
        }
    }
}
