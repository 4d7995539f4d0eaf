/*
 * Shows a timed "building your plan" screen during onboarding and then calls onComplete. One
 * LaunchedEffect drives everything. It sets the progress target to 1, so the bar animates over
 * 2000 ms. It also marks one checklist item done every 500 ms and fires onComplete about 2100 ms
 * after entry. The stage caption is computed from the animated bar value, so caption and bar move
 * together. The checklist runs on its own timer, and ChecklistRow draws each item from the shared
 * done count.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType
import kotlinx.coroutines.delay

/**
 * Stage captions; the caption index comes from the animated fraction, so each label covers an
 * equal share of the bar, here a quarter each.
 */
private val STAGES = listOf(
    "Анализируем данные…",
    "Считаем калории…",
    "Рассчитываем БЖУ…",
    "Строим план…"
)

/**
 * The number of entries sets how many 500 ms ticks run before onComplete, so adding items
 * lengthens the screen.
 */
private val CHECKLIST = listOf(
    "Норма калорий",
    "Белки, жиры, углеводы",
    "Темп к цели",
    "Персональный план"
)

@Composable
fun CalculatingScreen(onComplete: () -> Unit) {
    // The target starts at 0 on first composition and is set to 1 in the effect, which is what
    // starts the tween from 0.
    val progress = remember { mutableStateOf(0f) }
    // Row i counts as done when i is less than this value.
    val checkedCount = remember { mutableStateOf(0) }
    // Recomposes each frame while the 2000 ms tween runs toward the target.
    val animProgress by animateFloatAsState(progress.value, tween(2000), label = "calc-progress")

    // The Unit key runs this once per entry into composition, so recompositions do not restart the
    // timers; if the screen leaves composition the coroutine is cancelled and onComplete is not
    // called.
    LaunchedEffect(Unit) {
        progress.value = 1f
        for (i in CHECKLIST.indices) {
            // Four items at 500 ms each means the last one is checked at 2000 ms, the same moment
            // the bar's tween ends.
            delay(500)
            checkedCount.value = i + 1
        }
        // A short pause keeps the final check mark visible briefly before leaving, for a total of
        // about 2100 ms.
        delay(100)
        onComplete()
    }

    // No back or skip action is passed, so this screen advances only through onComplete.
    OnboardingScaffold(currentStep = 17, ctaText = "", showBack = false, onBack = {}, onSkip = null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.align(Alignment.Center).fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(78.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(KaliColors.OrangeLight),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.AutoAwesome, null, modifier = Modifier.size(38.dp), tint = KaliColors.Orange)
                }

                Spacer(Modifier.height(20.dp))
                Text("Составляем ваш план", style = KaliType.H1)
                Spacer(Modifier.height(8.dp))
                Text("Это займёт несколько секунд", style = KaliType.Body)

                Spacer(Modifier.height(32.dp))

                // Progress bar
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(KaliColors.Border),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The width fraction follows animProgress, from 0 (empty) to 1 (full track).
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(animProgress)
                            .background(
                                Brush.horizontalGradient(listOf(KaliColors.Orange, Color(0xFFFF9A50))),
                                RoundedCornerShape(4.dp)
                            )
                    )
                }

                Spacer(Modifier.height(16.dp))
                // Example: at animProgress 0.6, 0.6 × 4 = 2.4 truncates to 2, the third stage; at
                // 1.0 the result 4 is clamped to 3, so the last stage stays shown.
                val stageIndex = (animProgress * STAGES.size).toInt().coerceIn(0, STAGES.size - 1)
                Text(STAGES[stageIndex], style = KaliType.Caption.copy(color = KaliColors.TextSecondary))

                Spacer(Modifier.height(28.dp))
                Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                    CHECKLIST.forEachIndexed { i, item ->
                        ChecklistRow(item, done = i < checkedCount.value)
                    }
                }
            }
        }
    }
}

/**
 * Draws a circle marker followed by the label; done switches the circle to green and the text to
 * the primary color, otherwise the circle uses Surface2 and the text the tertiary color.
 */
@Composable
private fun ChecklistRow(text: String, done: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = Modifier
                .size(22.dp)
                .background(if (done) KaliColors.Green else KaliColors.Surface2, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The check mark is drawn only when done, so pending items show an empty circle.
            if (done) Text("✓", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Text(text, style = KaliType.Body.copy(color = if (done) KaliColors.TextPrimary else KaliColors.TextTertiary))
    }
}
