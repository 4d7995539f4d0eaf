/*
 * Shows a modal bottom sheet that plays a fixed three-stage progress animation while an outside AI
 * job runs, then offers the result once both are finished. A one-shot timer moves a shared step
 * counter forward every 700 ms. stepStateFor turns that counter into a state for each row, and
 * ProcessingStep, StepIcon and StatusText draw each row from that state. A second effect watches
 * the caller's isAiDone flag together with the counter: it sets ctaReady, calls onShowResult on
 * its own after a short pause, and the same flag fades in and enables the button. Closing is
 * handed to the caller's onDismiss.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R
import kotlinx.coroutines.delay

/**
 * AI-анализ рецепта: этапы «Распознаю ингредиенты → Рассчитываю КБЖУ → Формирую список»
 * проигрываются визуально один за другим (~0.7с каждый), затем становится доступна
 * кнопка результата. Готовность ИИ приходит снаружи через isAiDone.
 * Свайпом sheet не скрывается.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AIProcessingSheet(
    isAiDone: Boolean,
    onDismiss: () -> Unit,
    onShowResult: () -> Unit,
) {
    // Because confirmValueChange always returns false, every sheet state transition is rejected,
    // so a swipe cannot collapse or hide the sheet; the close button and onDismissRequest hand
    // closing to the caller instead.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        // Блокируем смену состояния sheet'а жестами.
        confirmValueChange = { false },
    )

    // Текущий этап 0..3: 3 = все этапы готовы. Запускаем один раз при появлении sheet'а.
    var step by remember { mutableStateOf(0) }
    // Keyed on Unit, so it starts once when the sheet enters composition and is cancelled if the
    // sheet leaves. Timeline: step 0 at 0 ms, 1 at 700 ms, 2 at 1400 ms, 3 at 2100 ms.
    LaunchedEffect(Unit) {
        delay(700); step = 1
        delay(700); step = 2
        delay(700); step = 3 // все три «Готово», кнопка доступна
    }

    // Результат показываем, только когда ИИ закончил и все этапы проиграны.
    var ctaReady by remember { mutableStateOf(false) }
    // Restarts whenever isAiDone or step changes, so the gate is checked again at each stage. If
    // the AI finishes at 1000 ms, nothing happens until step becomes 3 at 2100 ms, and
    // onShowResult fires at about 2550 ms. If the AI finishes at 5000 ms, it fires at about 5450
    // ms.
    LaunchedEffect(isAiDone, step) {
        if (isAiDone && step >= 3) {
            ctaReady = true
            // If isAiDone or step changes during this delay, the coroutine is cancelled before the
            // automatic call, and the relaunched effect decides again.
            delay(450) // короткая пауза перед показом результата
            if (ctaReady) onShowResult()
        }
    }

    // Only the top corners are rounded, because the sheet is anchored to the bottom edge.
    val shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = shape,
        containerColor = Color.White,
        tonalElevation = 0.dp,
        dragHandle = null,
    ) {
        // With dragHandle set to null, the handle drawn below is purely decorative; it cannot be
        // used to drag, since transitions are blocked.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 26.dp),
        ) {
            // 1. Grab-handle
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .width(36.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFD5D8DE)),
                )
            }

            // 2. Заголовок + кнопка закрытия
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Анализирую…",
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    color = TextDark,
                    letterSpacing = (-0.3).sp,
                )
                // A dedicated interaction source with indication set to null gives the close
                // button no ripple.
                val closeSrc = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(CloseBg)
                        .clickable(
                            interactionSource = closeSrc,
                            indication = null,
                            onClick = { onDismiss() },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Закрыть",
                        tint = TextMuted,
                        modifier = Modifier.size(10.dp),
                    )
                }
            }

            // 3. Спиннер + подпись
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // An indeterminate spinner that keeps turning whatever the step; it does not show
                // actual progress.
                CircularProgressIndicator(
                    modifier = Modifier.size(46.dp),
                    color = Salmon,
                    strokeWidth = 3.dp,
                )
            }
            Text(
                text = "Считаю КБЖУ",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = TextDark,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "ИИ разбирает ингредиенты\nи рассчитывает состав",
                fontSize = 12.sp,
                color = TextMuted,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )

            Spacer(Modifier.height(16.dp))

            // 4. Этапы
            ProcessingStep(title = "Распознаю ингредиенты", state = stepStateFor(0, step))
            Spacer(Modifier.height(7.dp))
            ProcessingStep(title = "Рассчитываю КБЖУ", state = stepStateFor(1, step))
            Spacer(Modifier.height(7.dp))
            ProcessingStep(title = "Формирую список", state = stepStateFor(2, step))

            Spacer(Modifier.height(18.dp))

            // 5. CTA «Показать результат» — появляется плавно
            val ctaAlpha by animateFloatAsState(
                targetValue = if (ctaReady) 1f else 0f,
                animationSpec = tween(350),
                label = "ctaAlpha",
            )
            // disabledContainerColor matches the enabled Green, so the background looks the same
            // before and after; only the label's alpha shows that the button is ready.
            Button(
                onClick = { if (ctaReady) onShowResult() },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                enabled = ctaReady,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Green,
                    disabledContainerColor = Green,
                ),
            ) {
                // ctaAlpha is passed as the label's alpha, which ties the fade-in to the label
                // rather than to the whole button.
                ButtonLabel(text = "Показать результат", onBackground = false, alpha = ctaAlpha)
            }
        }
    }
}


// Этапы до текущего — готовы, текущий — в процессе, остальные ждут.
private fun stepStateFor(index: Int, currentStep: Int): StepState {
    // Example for index 1: currentStep 2 or 3 gives DONE, 1 gives IN_PROGRESS, and 0 gives
    // WAITING.
    if (currentStep > index) return StepState.DONE
    if (currentStep == index) return StepState.IN_PROGRESS
    return StepState.WAITING
}

@Composable
private fun ProcessingStep(title: String, state: StepState) {
    // The title takes weight(1f), so the icon and status text keep their natural width and the
    // title fills the space between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(StepBg)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        StepIcon(state)
        Text(
            text = title,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            color = TextDark,
            modifier = Modifier.weight(1f),
            letterSpacing = (-0.1).sp,
        )
        StatusText(state)
    }
}

@Composable
private fun StepIcon(state: StepState) {
    // Each state draws a 22 dp rounded tile with its own tint, so rows keep the same size when
    // their state changes.
    when (state) {
        StepState.DONE -> {
            Box(
                modifier = Modifier.size(22.dp).clip(RoundedCornerShape(7.dp)).background(Color(0x1A4EBF8A)),
                contentAlignment = Alignment.Center,
            ) {
                // 0x1A4EBF8A is Green's RGB with a low alpha (0x1A), giving a faint green tile
                // behind the check mark.
                Icon(painter = painterResource(R.drawable.ic_check), contentDescription = null, tint = Green, modifier = Modifier.size(12.dp))
            }
        }
        StepState.IN_PROGRESS -> {
            // The transition exists only in this branch. When a row leaves IN_PROGRESS, the
            // transition is dropped, and the next in-progress row starts again from 0 degrees. At
            // 700 ms per turn, each stage lasts exactly one full rotation.
            val infinite = rememberInfiniteTransition(label = "spinner")
            val rotation by infinite.animateFloat(
                initialValue = 0f, targetValue = 360f,
                animationSpec = infiniteRepeatable(tween(700, easing = LinearEasing), RepeatMode.Restart),
                label = "rotation",
            )
            // Вращающееся кольцо 10dp с бордером 2dp цвета Salmon, сходящим на нет, чтобы вращение было видно.
            Box(
                modifier = Modifier.size(22.dp).clip(RoundedCornerShape(7.dp)).background(Color(0x1AF4845F)),
                contentAlignment = Alignment.Center,
            ) {
                // The sweep gradient runs from transparent to Salmon around the ring. Rotating it
                // moves the bright end, which makes the spin visible on a ring that would
                // otherwise look uniform.
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .rotate(rotation)
                        .border(2.dp, Brush.sweepGradient(listOf(Salmon.copy(alpha = 0f), Salmon)), CircleShape)
                        .clip(CircleShape),
                )
            }
        }
        StepState.WAITING -> {
            // The grey tile and the hollow 11 dp ring show a stage that has not started yet.
            Box(
                modifier = Modifier.size(22.dp).clip(RoundedCornerShape(7.dp)).background(Color(0xFFF0F1F3)),
                contentAlignment = Alignment.Center,
            ) {
                // Пустое кольцо.
                Box(
                    modifier = Modifier
                        .size(11.dp)
                        .border(1.4.dp, WaitGray, CircleShape)
                        .clip(CircleShape),
                )
            }
        }
    }
}

@Composable
private fun StatusText(state: StepState) {
    // Text and colour come from one when expression as a Pair, so each state's label and colour
    // stay paired in one place.
    val (text, color) = when (state) {
        StepState.DONE -> "Готово" to Green
        StepState.IN_PROGRESS -> "В процессе" to Salmon
        StepState.WAITING -> "Ожидание" to WaitGray
    }
    // The status uses the same colour as its icon: Green for done, Salmon for in progress, and
    // WaitGray for waiting.
    Text(text = text, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = color)
}

// Локальные цвета sheet'а.
private val Salmon = Color(0xFFF4845F)
/**
 * Green is shared by the done check mark, the done status text and the result button's container
 * in both its enabled and disabled states.
 */
private val Green = Color(0xFF4EBF8A)
private val TextDark = Color(0xFF1A1A2E)
private val TextMuted = Color(0xFF9AA0AC)
/**
 * WaitGray is used both for the outline of the empty waiting ring and for the "Ожидание" text.
 */
private val WaitGray = Color(0xFFC8CCD4)
private val StepBg = Color(0xFFF7F8F9)
private val CloseBg = Color(0xFFF4F5F6)
