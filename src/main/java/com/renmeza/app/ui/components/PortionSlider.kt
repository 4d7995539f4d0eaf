/*
 * Shows a portion slider in grams: a label row with the current value, a track drawn on a canvas,
 * and three fixed tick captions. The slider keeps its own snapped value in local state. It takes
 * that value from the portionGrams parameter on first composition and whenever the parameter
 * changes. Taps and drags on the track become an x coordinate, which is mapped through the width
 * the canvas last recorded, snapped to the 10 g grid and reported through onPortionChange.
 * Gestures are ignored until the canvas has drawn once, because the track width is zero before
 * then.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

/**
 * Accent colours the value label, the filled part of the track and the thumb ring.
 */
private val Accent = Color(0xFF4EBF8A)
private val TrackInactive = Color(0xFFEBEDEF)
private val TextMuted = Color(0xFF9AA0AC)
private val TickMuted = Color(0xFFC0C4CC)

private const val MIN_GRAMS = 50f
private const val MAX_GRAMS = 2000f
private const val STEP_GRAMS = 10f
/**
 * RANGE is 1950 g, the span that a track fraction of 0..1 is scaled onto.
 */
private const val RANGE = MAX_GRAMS - MIN_GRAMS

/**
 * Слайдер порции в граммах (50..2000 г) с шагом 10 г.
 * Значение задаётся касанием или перетаскиванием по дорожке;
 * нажатие на подпись значения вызывает [onClick], если он задан.
 */
@Composable
fun PortionSlider(
    portionGrams: Float,
    onPortionChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // The starting value is clamped, then snapped. For example, 1234 becomes 1230 and 30 becomes
    // 50.
    var sliderValue by remember { mutableFloatStateOf(snap(portionGrams.coerceIn(MIN_GRAMS, MAX_GRAMS))) }
    // Holds the track width in pixels. The canvas writes it on each draw, and it stays 0 until the
    // first draw.
    val trackWidthState = remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    // The gesture handlers below start once, so they reach the caller's latest callback through this.
    val currentOnPortionChange by rememberUpdatedState(onPortionChange)

    // Runs again only when the caller passes a different portionGrams. Snapped values are
    // multiples of 10, so the 0.5 threshold only skips writes that would leave the value
    // unchanged.
    LaunchedEffect(portionGrams) {
        val snapped = snap(portionGrams.coerceIn(MIN_GRAMS, MAX_GRAMS))
        if (abs(sliderValue - snapped) > 0.5f) sliderValue = snapped
    }

    // Переводит координату X на дорожке в значение порции и сообщает об изменении.
    fun updateFromX(x: Float) {
        val w = trackWidthState.value
        // A zero width would divide by zero below, so touches before the first draw do nothing.
        if (w <= 0f) return
        // Example: w=400 and x=100 give frac 0.25, which is 50 + 487.5 = 537.5 g, and snap makes
        // that 540 g. Touches outside the track clamp to 50 g or 2000 g.
        val frac = (x / w).coerceIn(0f, 1f)
        val new = snap(MIN_GRAMS + frac * RANGE)
        // Many drag events fall inside the same 10 g step. This check makes the callback fire only
        // when the snapped value actually moves.
        if (new == sliderValue) return
        sliderValue = new
        currentOnPortionChange(new)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(
                text = "Порция",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = TextMuted,
                modifier = Modifier.weight(1f),
            )
            // The value label reacts to clicks, with no press indication, only when onClick is
            // supplied.
            Box(
                modifier = if (onClick != null) {
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onClick() },
                    )
                } else Modifier,
            ) {
                Text(
                    text = "${sliderValue.toInt()} г",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.1).sp,
                    color = Accent,
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(28.dp)
                .pointerInput(Unit) {
                    detectTapGestures { offset ->
                        updateFromX(offset.x)
                    }
                }
                .pointerInput(Unit) {
                    // Uses the pointer's absolute position and ignores the drag delta, so the
                    // thumb jumps to the finger.
                    detectDragGestures { change, _ ->
                        updateFromX(change.position.x)
                    }
                },
        ) {
            Canvas(modifier = Modifier.fillMaxWidth().height(28.dp)) {
                // Recording the width here is what makes gesture mapping possible.
                trackWidthState.value = size.width
                val cy = size.height / 2f
                val trackH = with(density) { 4.dp.toPx() }
                val thumbR = with(density) { 9.dp.toPx() }
                val strokePx = with(density) { 2.5.dp.toPx() }
                // Example: 1020 g gives (1020 − 50) / 1950 ≈ 0.497 of the width.
                val frac = ((sliderValue - MIN_GRAMS) / RANGE).coerceIn(0f, 1f)
                val thumbX = frac * size.width

                drawRoundRect(
                    color = TrackInactive,
                    topLeft = Offset(0f, cy - trackH / 2),
                    size = Size(size.width, trackH),
                    cornerRadius = CornerRadius(trackH / 2, trackH / 2),
                )
                // At the minimum, thumbX is 0, so the filled segment is not drawn.
                if (thumbX > 0) {
                    drawRoundRect(
                        color = Accent,
                        topLeft = Offset(0f, cy - trackH / 2),
                        size = Size(thumbX, trackH),
                        cornerRadius = CornerRadius(trackH / 2, trackH / 2),
                    )
                }
                // The white fill is drawn first so the accent ring that follows sits on top of it
                // and covers the track under the thumb.
                drawCircle(color = Color.White, radius = thumbR, center = Offset(thumbX, cy))
                drawCircle(
                    color = Accent,
                    radius = thumbR,
                    center = Offset(thumbX, cy),
                    style = Stroke(width = strokePx),
                )
            }
        }

        Spacer(Modifier.height(6.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = "50 г",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = TickMuted,
            )
            // The tick captions are fixed text. The middle caption is centred in the space between
            // the end captions by layout, not placed at the track position that 1000 g maps to.
            Text(
                text = "1000 г",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = TickMuted,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
            )
            Text(
                text = "2000 г",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = TickMuted,
            )
        }
    }
}

/**
 * Rounds to the nearest multiple of 10, with ties going to the even multiple (1025 becomes 1020),
 * then clamps. For example, 44 becomes 40 and is then raised to 50, and 2004 becomes 2000.
 */
private fun snap(value: Float): Float {
    val snapped = (kotlin.math.round(value / STEP_GRAMS) * STEP_GRAMS)
    return snapped.coerceIn(MIN_GRAMS, MAX_GRAMS)
}
