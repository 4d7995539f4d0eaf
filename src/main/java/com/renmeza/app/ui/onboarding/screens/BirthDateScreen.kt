/*
 * Shows the birth-date onboarding step as three wheel pickers for day, month and year. Each wheel
 * reads its value from OnboardingState and sends changes back through the matching
 * OnboardingViewModel setter. The header labels use the same weights (1, 2, 1.3) as the wheel
 * boxes, so each label sits over its wheel. The continue and back callbacks go straight to
 * OnboardingScaffold.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.renmeza.app.ui.onboarding.components.DrumContainer
import com.renmeza.app.ui.onboarding.components.ColumnDivider
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.components.WheelPicker
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun BirthDateScreen(state: OnboardingState, vm: OnboardingViewModel, onNext: () -> Unit, onBack: () -> Unit) {
    OnboardingScaffold(4, ctaText = "Продолжить", onCta = onNext, onBack = onBack) {
        Text("Дата рождения", style = KaliType.H1); Spacer(Modifier.height(8.dp))
        Text("Возраст влияет на норму калорий", style = KaliType.Body); Spacer(Modifier.height(28.dp))
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // These weights must match the Box weights in DrumContainer below, or the labels drift
            // off their wheels.
            ColumnLabel("ДЕНЬ", 1f); ColumnLabel("МЕСЯЦ", 2f); ColumnLabel("ГОД", 1.3f)
        }
        Spacer(Modifier.height(8.dp))
        DrumContainer {
            Box(Modifier.weight(1f).fillMaxHeight()) { WheelPicker((1..31).toList(), state.birthDay, vm::setBirthDay) }
            ColumnDivider()
            // The wheel stores month numbers 1..12 but shows names: 1 maps to index 0 and 12 to
            // index 11 of MONTH_NAMES.
            Box(Modifier.weight(2f).fillMaxHeight()) { WheelPicker((1..12).toList(), state.birthMonth, vm::setBirthMonth, formatItem = { MONTH_NAMES[it - 1] }) }
            ColumnDivider()
            // The inclusive range 1950..2010 gives 61 selectable years.
            Box(Modifier.weight(1.3f).fillMaxHeight()) { WheelPicker((1950..2010).toList(), state.birthYear, vm::setBirthYear) }
        }
    }
}

@Composable
private fun RowScope.ColumnLabel(text: String, weight: Float) =
    Text(text, modifier = Modifier.weight(weight).padding(horizontal = 12.dp), style = KaliType.Caption.copy(color = KaliColors.TextTertiary, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp), textAlign = TextAlign.Center)

/**
 * Must hold exactly twelve names in calendar order, because the month wheel indexes it by month
 * number minus one.
 */
private val MONTH_NAMES = listOf("Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь")
