/*
 * Shows a modal bottom sheet with a three-step progress list that advances on fixed timers, and
 * repeats the caller's text in a quoted block. TextProcessingBottomSheet holds one step value, and
 * a LaunchedEffect moves it forward. Each recomposition maps that step to a TextStepStatus for
 * each of the three TextProcStep rows, and each row picks its badge, glyph and status word from
 * that status. ProcessCloseButton and the sheet's own dismiss request both call the caller's
 * onDismiss. Nothing here closes the sheet or finishes the sequence, so the last step stays in
 * progress until the caller removes the sheet from composition.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Palette shared by the sheet and its private helpers. PBlue and PGreen tint the in-progress and
 * done states, and the rest colour text, surfaces and the drag handle.
 */
private val PBlue  = Color(0xFF4A9EFF)
private val PGreen = Color(0xFF4EBF8A)
private val PInk   = Color(0xFF1A1A2E)
private val PGray  = Color(0xFF9AA0AC)
private val PSurf  = Color(0xFFF7F8F9)
private val PHandle= Color(0xFFD5D8DE)

/**
 * Анимация обработки текста — ModalBottomSheet.
 *
 * [originalText] отображается в блоке «ВАШ ТЕКСТ».
 * [onDismiss] вызывается при закрытии (крестик или закрытие шторки).
 */
@Composable
fun TextProcessingBottomSheet(
    originalText: String,
    onDismiss: () -> Unit
) {
    // Шаги автоматически переключаются через таймеры
    var step by remember { mutableStateOf(ProcessStep.PARSING) }

    // Keyed on Unit, so the coroutine starts once when the sheet enters composition and is
    // cancelled if it leaves. The recompositions that step changes cause do not restart it.
    // Timeline: COMPOSING at 1800 ms and CALCULATING at 4800 ms, after which step never changes
    // again.
    LaunchedEffect(Unit) {
        delay(1_800)  // шаг 1 → 2
        step = ProcessStep.COMPOSING
        delay(3_000)  // шаг 2 → 3
        step = ProcessStep.CALCULATING
    }

    // onDismissRequest fires on a swipe down or a tap outside. The sheet stays on screen as long
    // as the caller keeps composing it, so onDismiss has to remove it from composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 6.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(PHandle)
            )
        }
    ) {
        // The bottom padding of 36 dp keeps the text block clear of the sheet's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ── Шапка ────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The header title is fixed and does not follow step, so it reads the same during
                // all three phases.
                Text(
                    text = "Анализирую...",
                    color = PInk,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.02).sp
                )
                // Крестик закрытия
                ProcessCloseButton(onClick = onDismiss)
            }

            // Spacers set the vertical rhythm between header, spinner and captions. Changing them
            // shifts the whole layout.
            Spacer(Modifier.height(18.dp))

            // ── Кольцо загрузки ───────────────────────────────────────
            CircularProgressIndicator(
                modifier = Modifier.size(52.dp),
                color = PBlue,
                strokeWidth = 3.dp,
                trackColor = PBlue.copy(0.15f)
            )

            Spacer(Modifier.height(16.dp))

            // This caption and the one below are also fixed. Only the step rows react to the
            // timer.
            Text(
                text = "Обрабатываю текст",
                color = PInk,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.022).sp
            )
            Text(
                text = "Нахожу блюда и считаю КБЖУ",
                modifier = Modifier.padding(top = 5.dp, bottom = 24.dp),
                color = PGray,
                fontSize = 12.sp
            )

            // ── Шаги ──────────────────────────────────────────────────
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // First row: IN_PROGRESS only while PARSING, then DONE for both COMPOSING and
                // CALCULATING.
                TextProcStep(
                    label = "Разбиваю на блюда",
                    status = if (step == ProcessStep.PARSING) TextStepStatus.IN_PROGRESS
                             else TextStepStatus.DONE
                )
                // This when has no else, so it must cover every ProcessStep value. A new step
                // value stops compilation here until it gets a status.
                TextProcStep(
                    label = "Определяю состав",
                    status = when (step) {
                        ProcessStep.PARSING    -> TextStepStatus.WAITING
                        ProcessStep.COMPOSING  -> TextStepStatus.IN_PROGRESS
                        ProcessStep.CALCULATING-> TextStepStatus.DONE
                    }
                )
                // The third row never reaches DONE. It is WAITING for the first two steps and
                // IN_PROGRESS from 4800 ms on. Worked example: at 2 s the rows read DONE,
                // IN_PROGRESS, WAITING, and at 5 s they read DONE, DONE, IN_PROGRESS.
                TextProcStep(
                    label = "Считаю КБЖУ",
                    status = if (step == ProcessStep.CALCULATING) TextStepStatus.IN_PROGRESS
                             else TextStepStatus.WAITING
                )
            }

            Spacer(Modifier.height(24.dp))

            // ── Блок «Ваш текст» ─────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(PSurf)
                    .padding(horizontal = 14.dp, vertical = 11.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A small, muted label above the echoed text. Its colour is set inline and is not
                // part of the shared palette.
                Text(
                    text = "ВАШ ТЕКСТ",
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = Color(0xFFB0B5BE),
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.08.sp
                )
                // The string template wraps the input in guillemets, so an empty originalText
                // shows just the two quote marks. There is no maxLines, so long input grows the
                // block and the sheet with it.
                Text(
                    text = "«$originalText»",
                    color = PGray,
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    lineHeight = 19.5.sp
                )
            }
        }
    }
}

// ─── Шаг ─────────────────────────────────────────────────────────────────────

@Composable
private fun TextProcStep(label: String, status: TextStepStatus) {
    // SpaceBetween keeps the icon and label on the left and pushes the status word to the right
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(PSurf)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Groups the badge and the label 10 dp apart, so the outer SpaceBetween treats them as one
        // child.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge fill and the glyph inside it both switch on status. Both when blocks
            // have no else branch and have to cover every TextStepStatus.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(
                        when (status) {
                            // The faint fills use 10% alpha of the state colour, so the badge
                            // reads as a tint behind the glyph.
                            TextStepStatus.DONE        -> PGreen.copy(0.1f)
                            TextStepStatus.IN_PROGRESS -> PBlue.copy(0.1f)
                            TextStepStatus.WAITING     -> Color(0xFFF0F1F3)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                when (status) {
                    TextStepStatus.DONE -> Text("✓", color = PGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    // A 10 dp spinner inside the 22 dp badge marks the in-progress row. Here the
                    // track uses 20% alpha rather than the 15% of the large spinner.
                    TextStepStatus.IN_PROGRESS -> CircularProgressIndicator(
                        modifier = Modifier.size(10.dp), color = PBlue, strokeWidth = 1.5.dp,
                        trackColor = PBlue.copy(0.2f)
                    )
                    TextStepStatus.WAITING -> Text("·", color = Color(0xFFC8CCD4), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
            // The label is not wrapped in weight or width limits, so a long label can crowd the
            // status word on the right.
            Text(label, color = PInk, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
        }

        // Word and colour come from two more when blocks. Each TextStepStatus needs an entry in
        // all four blocks of this function, and they should stay in step with the badge mapping
        // above.
        Text(
            text = when (status) {
                TextStepStatus.DONE        -> "Готово"
                TextStepStatus.IN_PROGRESS -> "В процессе"
                TextStepStatus.WAITING     -> "Ожидание"
            },
            color = when (status) {
                TextStepStatus.DONE        -> PGreen
                TextStepStatus.IN_PROGRESS -> PBlue
                TextStepStatus.WAITING     -> Color(0xFFC8CCD4)
            },
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// ─── Крестик ─────────────────────────────────────────────────────────────────

@Composable
private fun ProcessCloseButton(onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage, so the 30 dp box becomes a circle. Because clickable
    // comes after clip, the click indication is drawn inside the circle.
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(RoundedCornerShape(50))
            .background(Color(0xFFF4F5F6))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // contentAlignment centres the glyph, and the button adds no label of its own for
        // accessibility.
        Text("×", color = PGray, fontSize = 18.sp)
    }
}
