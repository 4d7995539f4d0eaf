/*
 * Renders the onboarding step where the user picks a weight-loss pace from three cards: slow,
 * moderate or fast. Each card works out its highlight by comparing its own Pace with state.pace,
 * and a tap calls vm.setPace, so the highlight moves only once the view model produces a new
 * state. Navigation stays with the caller through onNext and onBack.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.Pace
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.SelCard
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliRadius
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun PaceScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    // onNext goes straight to the call-to-action, and nothing here checks state.pace first.
    OnboardingScaffold(currentStep = 10, ctaText = "Продолжить", onCta = onNext, onBack = onBack) {
        Text("Темп движения к цели", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Чем мягче темп, тем легче выдержать. Рекомендуем умеренный.", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))
        // If state.pace matches none of the three values, no card shows as selected.
        PaceCard("Медленно", "−0.25 кг в неделю", "Мягко и устойчиво", state.pace == Pace.SLOW, false) {
            vm.setPace(Pace.SLOW)
        }
        Spacer(Modifier.height(10.dp))
        // Only this card passes best = true, so the moderate pace is the one that gets the badge.
        PaceCard("Умеренно", "−0.5 кг в неделю", "Рекомендуем", state.pace == Pace.MODERATE, true) {
            vm.setPace(Pace.MODERATE)
        }
        Spacer(Modifier.height(10.dp))
        PaceCard("Быстро", "−1 кг в неделю", "Требует усилий", state.pace == Pace.FAST, false) {
            vm.setPace(Pace.FAST)
        }
    }
}

@Composable
private fun PaceCard(
    title: String,
    rate: String,
    hint: String,
    selected: Boolean,
    best: Boolean,
    onClick: () -> Unit,
) {
    // When best is false, trailing is null rather than an empty lambda, so SelCard gets no
    // trailing content at all.
    SelCard(
        title,
        null,
        selected,
        onClick,
        trailing = if (best) {
            { BestBadge() }
        } else null,
    ) {
        // Copying Body keeps its other attributes and overrides only the colour, size and weight.
        Text(rate, style = KaliType.Body.copy(color = KaliColors.Orange, fontSize = 14.sp, fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.height(2.dp))
        Text(hint, style = KaliType.Caption)
    }
}

@Composable
private fun BestBadge() {
    // The clip comes before the background so the fill follows the rounded corners. The border
    // reuses the same shape, and padding is applied last so it sits inside the outline.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(KaliRadius.Chip.dp))
            .background(KaliColors.OrangeLight)
            .border(1.dp, KaliColors.OrangeMid, RoundedCornerShape(KaliRadius.Chip.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            "Лучший",
            style = KaliType.Caption.copy(
                color = KaliColors.Orange,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}
