/*
 * Shows a modal bottom sheet in which three labelled steps move through waiting, in-progress and
 * done states on fixed timers, together with a spinner and an optional thumbnail of the given
 * photo. The current step is local state that a one-shot effect advances, and each row derives its
 * status from that single value. PhotoProcStep turns a status into a badge colour, an icon and a
 * caption. Both the header close button and the sheet's own dismiss request call onDismiss.
 */
package com.renmeza.app.ui.components

import android.net.Uri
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

/**
 * Shared palette for the sheet and its step rows. The waiting grey and the badge backgrounds are
 * written inline where they are used.
 */
private val PhProgressOrange = Color(0xFFFF9500)
private val PhProgressGreen  = Color(0xFF4EBF8A)
private val PhProgressInk    = Color(0xFF1A1A2E)
private val PhProgressGray   = Color(0xFF9AA0AC)
private val PhProgressSurf   = Color(0xFFF7F8F9)
private val PhProgressHandle = Color(0xFFD5D8DE)

@Composable
fun PhotoProcessingBottomSheet(
    photoUri: Uri?,
    onDismiss: () -> Unit
) {
    // The step is kept with remember, so it survives recomposition. It starts again from ANALYZING
    // whenever the sheet leaves composition and comes back.
    var step by remember { mutableStateOf(PhotoProcessStep.ANALYZING) }

    // тайминг: анализ → 1.8s → определение → 3.0s → расчёт КБЖУ
    LaunchedEffect(Unit) {
        // Because the key is Unit, the effect runs once per entry into composition and is
        // cancelled when the sheet leaves, so no step is written after removal. The delays add up:
        // DETECTING at 1800 ms and CALCULATING at 4800 ms, which is the last state.
        delay(1800)
        step = PhotoProcessStep.DETECTING
        delay(3000)
        step = PhotoProcessStep.CALCULATING
    }

    // A swipe down or an outside tap only reports the request through onDismiss. The sheet stays
    // on screen until the caller stops composing this function.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(PhProgressHandle)
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The header text stays the same whatever the step is. Only the rows below change.
                Text(
                    text = "Анализирую...",
                    color = PhProgressInk,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.02).sp
                )
                // close button
                PhotoProcessCloseButton(onClick = onDismiss)
            }

            Spacer(Modifier.height(18.dp))

            // Спиннер
            CircularProgressIndicator(
                modifier = Modifier.size(52.dp),
                color = PhProgressOrange,
                strokeWidth = 3.dp,
                trackColor = PhProgressOrange.copy(alpha = 0.15f)
            )

            Spacer(Modifier.height(16.dp))

            // The title and the subtitle under the big spinner are also fixed. The spinner itself
            // is indeterminate and does not follow the step.
            Text(
                text = "Распознаю блюдо",
                color = PhProgressInk,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.022).sp
            )
            Text(
                text = "Нахожу состав и считаю КБЖУ",
                modifier = Modifier.padding(top = 5.dp, bottom = 24.dp),
                color = PhProgressGray,
                fontSize = 12.sp
            )

            // 3 шага
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The first row is in progress only during ANALYZING and done after that. It never
                // shows waiting.
                PhotoProcStep(
                    label = "Анализирую фото",
                    status = if (step == PhotoProcessStep.ANALYZING) PhotoStepStatus.IN_PROGRESS
                             else PhotoStepStatus.DONE
                )
                // The second row is the only one that passes through all three statuses. The
                // exhaustive when means a new step value will not compile until it is mapped here.
                PhotoProcStep(
                    label = "Определяю блюда",
                    status = when (step) {
                        PhotoProcessStep.ANALYZING  -> PhotoStepStatus.WAITING
                        PhotoProcessStep.DETECTING  -> PhotoStepStatus.IN_PROGRESS
                        PhotoProcessStep.CALCULATING -> PhotoStepStatus.DONE
                    }
                )
                // The third row waits until CALCULATING and then stays in progress, because no
                // later step exists. For example, at 2 s the three rows read DONE, IN_PROGRESS,
                // WAITING, and from 4.8 s they read DONE, DONE, IN_PROGRESS.
                PhotoProcStep(
                    label = "Считаю КБЖУ",
                    status = if (step == PhotoProcessStep.CALCULATING) PhotoStepStatus.IN_PROGRESS
                             else PhotoStepStatus.WAITING
                )
            }

            // Preview фото
            if (photoUri != null) {
                // The spacer sits inside the null check, so a missing photo leaves no empty gap
                // under the steps.
                Spacer(Modifier.height(24.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(PhProgressSurf)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Coil loads the URI asynchronously. The grey background shows until the image
                    // arrives or if loading fails, and Crop fills the 56 dp square without
                    // letterboxing.
                    AsyncImage(
                        model = photoUri,
                        contentDescription = "Превью фото",
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFE8EAEC)),
                        contentScale = ContentScale.Crop
                    )
                    // The label and the hint do not depend on the step. They describe the photo
                    // block only.
                    Column {
                        Text(
                            text = "ВАШЕ ФОТО",
                            color = Color(0xFFB0B5BE),
                            fontSize = 9.5.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.08.sp
                        )
                        Spacer(Modifier.height(3.dp))
                        Text(
                            text = "Готовлю результат — это займёт пару секунд",
                            color = PhProgressGray,
                            fontSize = 12.sp,
                            lineHeight = 17.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one step row: the badge and the label grouped on the left, and the status caption pushed
 * to the right edge by SpaceBetween. The status is read in four separate when blocks (badge
 * background, badge icon, caption text, caption colour). Each is exhaustive, so adding a status to
 * PhotoStepStatus means updating all four.
 */
@Composable
private fun PhotoProcStep(label: String, status: PhotoStepStatus) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(PhProgressSurf)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The 22 dp badge takes a faint tint of the status colour: 10% alpha green or orange.
            // Waiting uses a flat light grey instead.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(
                        when (status) {
                            PhotoStepStatus.DONE -> PhProgressGreen.copy(alpha = 0.10f)
                            PhotoStepStatus.IN_PROGRESS -> PhProgressOrange.copy(alpha = 0.10f)
                            PhotoStepStatus.WAITING -> Color(0xFFF0F1F3)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                when (status) {
                    PhotoStepStatus.DONE ->
                        Text("✓", color = PhProgressGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    // The 10 dp spinner with a 1.5 dp stroke fits inside the 22 dp badge and
                    // echoes the large header spinner at a smaller size.
                    PhotoStepStatus.IN_PROGRESS ->
                        CircularProgressIndicator(
                            modifier = Modifier.size(10.dp),
                            color = PhProgressOrange,
                            strokeWidth = 1.5.dp,
                            trackColor = PhProgressOrange.copy(alpha = 0.2f)
                        )
                    PhotoStepStatus.WAITING ->
                        Text("·", color = Color(0xFFC8CCD4), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(
                text = label,
                color = PhProgressInk,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The caption text and its colour switch on the same status, so a row's badge and caption
        // always agree.
        Text(
            text = when (status) {
                PhotoStepStatus.DONE        -> "Готово"
                PhotoStepStatus.IN_PROGRESS -> "В процессе"
                PhotoStepStatus.WAITING     -> "Ожидание"
            },
            color = when (status) {
                PhotoStepStatus.DONE        -> PhProgressGreen
                PhotoStepStatus.IN_PROGRESS -> PhProgressOrange
                PhotoStepStatus.WAITING     -> Color(0xFFC8CCD4)
            },
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * RoundedCornerShape(50) is a percentage, so the 30 dp box becomes a circle. The clip comes before
 * clickable, so the press ripple is also bounded by the circle.
 */
@Composable
private fun PhotoProcessCloseButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(RoundedCornerShape(50))
            .background(Color(0xFFF4F5F6))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The × glyph is plain text rather than an icon resource. It has no content description,
        // so the button has no spoken label.
        Text("×", color = PhProgressGray, fontSize = 18.sp)
    }
}
