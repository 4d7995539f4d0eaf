/*
 * Shows onboarding step 7, where the user picks a target weight on a ruler from 40 to 180 kg. Each
 * ruler change goes to the view model's setTargetWeight, and the screen reads targetWeightKg,
 * diffKg and weeksToGoal back from the state it receives. A hint card appears only when the weight
 * difference is large enough. The continue and back callbacks pass straight through to the
 * scaffold.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.RulerPicker
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

import kotlin.math.abs

// ────────────────────── 7. Желаемый вес ──────────────────────

@Composable
fun TargetWeightScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    OnboardingScaffold(
        currentStep = 7,
        ctaText = "Продолжить",
        onCta = onNext,
        onBack = onBack,
    ) {
        Text(text = "Желаемый вес", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text(text = "К какому весу вы стремитесь?", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))

        RulerPicker(
            min = 40f,
            max = 180f,
            value = state.targetWeightKg,
            onValueChange = vm::setTargetWeight,
            label = "кг",
        )

        Spacer(Modifier.height(24.dp))

        val diffAbs = abs(state.diffKg)
        // The hint stays hidden when the difference is 0.4 kg or less, so diffKg = -0.3 shows
        // nothing.
        if (diffAbs > 0.4f) {
            // A positive diffKg is labelled as a loss and a negative one as a gain. For example,
            // diffKg = 5.0 gives "Минус 5.0".
            val sign = if (state.diffKg > 0) "Минус" else "Плюс"
            // "%.1f" uses the device's default locale, so the decimal separator may be a comma
            // instead of a point.
            DiffHint(sign, "%.1f".format(diffAbs), state.weeksToGoal)
        }
    }
}

@Composable
private fun DiffHint(sign: String, amount: String, weeks: Int) {
    Text(
        text = buildAnnotatedString {
            append("$sign $amount кг — реальная цель. Примерно за ")
            withStyle(SpanStyle(color = KaliColors.TextPrimary, fontWeight = FontWeight.Bold)) {
                // Only the week count and its word are bold. The sentence text around them keeps
                // the caption style.
                append("$weeks ${weeksWord(weeks)}")
            }
            append(" при умеренном темпе")
        },
        modifier = Modifier
            .fillMaxWidth()
            .background(KaliColors.OrangeLight, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp),
        style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
    )
}
