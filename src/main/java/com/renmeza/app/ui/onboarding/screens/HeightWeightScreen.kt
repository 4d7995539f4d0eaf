/*
 * Renders an onboarding step where the user picks height and weight on two side-by-side wheel
 * pickers and sees a BMI summary under them. The screen keeps no state of its own: it reads
 * heightCm, weightKg, bmi and bmiLabel from the passed OnboardingState and sends each wheel change
 * to the view model through setHeight and setWeight. The BMI card therefore shows whatever values
 * the next state carries. The header row and the picker row both give each column weight 1f, so
 * each label sits over its wheel.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.onboarding.components.ColumnDivider
import com.renmeza.app.ui.onboarding.components.DrumContainer
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.WheelPicker
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType
import kotlin.math.roundToInt

/**
 * Continue and back are passed straight to the scaffold, which gets step index 5.
 */
@Composable
fun HeightWeightScreen(
    state: OnboardingState,
    vm: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    OnboardingScaffold(
        currentStep = 5, ctaText = "Продолжить", onCta = onNext, onBack = onBack,
    ) {
        Text(
            "Рост и вес",
            style = KaliType.H1,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Используем для расчёта нормы и ИМТ",
            style = KaliType.Body,
        )
        Spacer(Modifier.height(28.dp))

        // Column headers
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both labels use weight 1f, matching the weight 1f Boxes of the pickers below. If one
            // side's weight changes and the other's does not, the headers drift off their wheels.
            ColumnLabel("РОСТ", 1f)
            ColumnLabel("ВЕС", 1f)
        }
        Spacer(Modifier.height(8.dp))

        // Dual wheel pickers
        DrumContainer {
            // Height
            Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                // The height wheel offers 140 to 220 cm inclusive, 81 entries. vm::setHeight
                // receives the chosen Int.
                WheelPicker(
                    items = (140..220).toList(),
                    selected = state.heightCm,
                    onSelected = vm::setHeight,
                    formatItem = { "$it см" },
                )
            }
            // The divider sits between the two weighted Boxes, so the wheels split the width left
            // over after it.
            ColumnDivider()
            // Weight
            Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                // The weight wheel offers 40 to 180 kg inclusive, 141 entries.
                WheelPicker(
                    items = (40..180).toList(),
                    selected = state.weightKg,
                    onSelected = vm::setWeight,
                    formatItem = { "$it кг" },
                )
            }
        }

        Spacer(Modifier.height(20.dp))

        // BMI card
        BmiInfoCard(state = state)
    }
}

@Composable
private fun BmiInfoCard(state: OnboardingState) {
    // BMI rounded to one decimal place
    val bmi = (state.bmi * 10).roundToInt() / 10f
    // The label is matched by exact string. The first literal gives green, the second orange, and
    // any other text, including an empty label, falls through to the Error color.
    val dotColor = when (state.bmiLabel) {
        "Норма" -> KaliColors.Green
        "Избыток" -> KaliColors.Orange
        else -> KaliColors.Error
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KaliColors.OrangeLight, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 8dp circular dot carries the colour chosen above.
        Box(Modifier.size(8.dp).background(dotColor, CircleShape))
        Spacer(Modifier.width(10.dp))
        Text(
            "ИМТ: ",
            style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
        )
        Text(
            bmi.toString(),
            style = KaliType.Caption.copy(
                color = KaliColors.TextPrimary,
                fontWeight = FontWeight.Bold,
            ),
        )
        // The label follows the bold number, preceded by a dash.
        Text(
            " — ${state.bmiLabel}",
            style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
        )
    }
}

/**
 * This is declared on RowScope so that Modifier.weight is available, which means it can only be
 * called inside a Row.
 */
@Composable
private fun RowScope.ColumnLabel(text: String, weight: Float) {
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(horizontal = 12.dp),
        textAlign = TextAlign.Center,
        style = KaliType.Caption.copy(
            color = KaliColors.TextTertiary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp,
        ),
    )
}
