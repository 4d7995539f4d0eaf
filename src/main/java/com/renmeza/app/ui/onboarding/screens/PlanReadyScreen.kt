/*
 * Renders the onboarding step that shows the computed plan: the goal date, the daily calorie,
 * protein, fat and carb targets, and the weeks to the goal. PlanReadyScreen only reads these
 * values from OnboardingState and passes its own navigation callbacks to OnboardingScaffold. It
 * lays out a heading, two rows of StatCard tiles, then WeeksToGoalCard, which pairs the week count
 * with the word form chosen by weeksWord.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.components.EyebrowLabel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

// 18 — "Ваш план готов" с расчётными цифрами БЖУ.
@Composable
fun PlanReadyScreen(state: OnboardingState, onNext: () -> Unit, onBack: () -> Unit) {
    // The step index is fixed at 18, the call-to-action button calls onNext, and back calls
    // onBack, so moving on is left to the caller.
    OnboardingScaffold(
        currentStep = 18, ctaText = "Отлично, поехали!",
        onCta = onNext, onBack = onBack,
    ) {
        EyebrowLabel("Ваш план готов", color = KaliColors.Green)
        Spacer(Modifier.height(12.dp))
        Text("Всё рассчитано!", style = KaliType.H1)
        Spacer(Modifier.height(8.dp))
        Text("Достижение цели: ${state.goalDateLabel}", style = KaliType.Body)
        Spacer(Modifier.height(28.dp))

        // weight(1f) on both tiles makes them split the row width equally after the 12dp gap, and
        // Top alignment keeps their tops level if their heights differ.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            StatCard("${state.dailyKcal}", "ккал", "В день", KaliColors.Orange, Modifier.weight(1f))
            StatCard("${state.dailyProteinG}", "г", "Белки", KaliColors.Green, Modifier.weight(1f))
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Fat and carbs use literal ARGB colors, while the other two tiles take theme colors.
            StatCard("${state.dailyFatG}", "г", "Жиры", Color(0xFFFB923C), Modifier.weight(1f))
            StatCard("${state.dailyCarbsG}", "г", "Углеводы", Color(0xFF8B5CF6), Modifier.weight(1f))
        }
        Spacer(Modifier.height(24.dp))
        WeeksToGoalCard(state.weeksToGoal)
    }
}

@Composable
private fun StatCard(value: String, unit: String, label: String, color: Color, modifier: Modifier = Modifier) {
    // Modifier order matters: the shadow comes before clip so it is drawn outside the rounded
    // shape, the background fills the clipped shape, and the padding falls inside that background.
    Column(
        modifier
            .shadow(8.dp, RoundedCornerShape(22.dp), ambientColor = Color(0x14000000), spotColor = Color(0x1F000000))
            .clip(RoundedCornerShape(22.dp)).background(KaliColors.Surface)
            .padding(horizontal = 18.dp, vertical = 20.dp),
    ) {
        // With Bottom alignment and 6dp of bottom padding, the small unit text sits higher, close
        // to the base of the large number.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, style = KaliType.H1.copy(color = color, fontSize = 30.sp, fontWeight = FontWeight.Black))
            Spacer(Modifier.width(4.dp))
            Text(unit, style = KaliType.Caption.copy(fontSize = 11.sp, color = KaliColors.TextTertiary), modifier = Modifier.padding(bottom = 6.dp))
        }
        Spacer(Modifier.height(6.dp))
        Text(label, style = KaliType.Caption.copy(fontWeight = FontWeight.Medium, fontSize = 13.sp, color = KaliColors.TextSecondary))
    }
}

@Composable
private fun WeeksToGoalCard(weeks: Int) {
    // Only the count and its word get bold TextPrimary styling; the lead-in text keeps the
    // TextSecondary color from the Text style below.
    val text = buildAnnotatedString {
        append("При соблюдении плана цель — через ")
        withStyle(SpanStyle(color = KaliColors.TextPrimary, fontWeight = FontWeight.Bold)) {
            append("$weeks ${weeksWord(weeks)}")
        }
    }
    Box(
        Modifier.fillMaxWidth()
            .background(KaliColors.OrangeLight, RoundedCornerShape(16.dp))
            .padding(horizontal = 18.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(text, style = KaliType.Body.copy(fontSize = 15.sp, lineHeight = 22.sp, color = KaliColors.TextSecondary))
    }
}

/** Склонение слова «неделя» после «через»/«за»: 1 неделю, 3 недели, 5 недель. */
internal fun weeksWord(n: Int): String = when {
    // 21 gives remainder 1 and 21 % 100 = 21, so it returns "неделю"; 11 is excluded by the second
    // test and falls through to "недель".
    n % 10 == 1 && n % 100 != 11 -> "неделю"
    // 22 returns "недели", while 12 and 112 hit the 12..14 exclusion and return "недель". Zero and
    // negative counts reach the else branch, because Kotlin's % keeps the sign of n.
    n % 10 in 2..4 && n % 100 !in 12..14 -> "недели"
    else -> "недель"
}
