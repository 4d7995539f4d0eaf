/*
 * Shows a modal bottom sheet for voice input whose look follows a VoiceInputState of IDLE,
 * RECORDING or PROCESSING, while the caller owns that state and the transcript and gets every tap
 * back through callbacks. VoiceInputBottomSheet stacks a header, an optional waveform, MicButton,
 * the transcript block and a privacy line in one column. MicButton chooses colours and icon per
 * state and removes its click handler during PROCESSING. WaveformBars and PulseRings are composed
 * only while RECORDING, so their infinite transitions run only then. The mic glyph and the close
 * cross are Canvas paths scaled to their box.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.max

/**
 * Palette for this sheet; the internal colours can be reused elsewhere in the module, while the
 * idle tint and the privacy-line gray stay private here.
 */
internal val VPurple      = Color(0xFF8B7FD4)
private val VPurpleIdle  = VPurple.copy(alpha = 0.12f)
internal val VInk         = Color(0xFF1A1A2E)
internal val VGray        = Color(0xFF9AA0AC)   // kept for close icon tint
internal val VMid         = Color(0xFF7A8290)
internal val VSurf        = Color(0xFFF7F8F9)
internal val VHandle      = Color(0xFFD5D8DE)
private val VPrivacy      = Color(0xFFB6BBC5)

// ── Compact voice-input bottom sheet ──────────────────────────────────────────

@Composable
fun VoiceInputBottomSheet(
    state: VoiceInputState,
    transcript: String,
    onDismiss: () -> Unit,
    onMicTap: () -> Unit,
    onDone: () -> Unit,
) {
    // onDismiss is wired both to the sheet's own dismiss request (swipe or outside tap) and to the
    // close button below, so both paths reach the caller the same way.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = {
            // Drag handle
            Box(
                Modifier
                    .padding(top = 10.dp, bottom = 6.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(VHandle)
            )
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ── Header ─────────────────────────────────────────────────────────
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
            ) {
                // This when is used as an expression with no else branch, so it must name every
                // state; a new VoiceInputState value also needs a title here and a colour in
                // MicButton's bgColor.
                Text(
                    text = when (state) {
                        VoiceInputState.IDLE       -> "Голосовой ввод"
                        VoiceInputState.RECORDING  -> "Слушаю..."
                        VoiceInputState.PROCESSING -> "Анализирую..."
                    },
                    fontSize = 19.sp, fontWeight = FontWeight.Bold,
                    color = VInk, letterSpacing = (-0.02).sp,
                )
                // Close button
                val closeSrc = remember { MutableInteractionSource() }
                // indication = null turns off the press ripple; the interaction source is
                // remembered so it survives recomposition.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF4F5F6))
                        .clickable(interactionSource = closeSrc, indication = null, onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    // The cross is two diagonals corner to corner of a 10dp square; the 1.8dp
                    // stroke is converted to pixels because Stroke takes a pixel width.
                    Canvas(Modifier.size(10.dp)) {
                        val p = Path()
                        p.moveTo(0f, 0f); p.lineTo(size.width, size.height)
                        p.moveTo(size.width, 0f); p.lineTo(0f, size.height)
                        drawPath(p, color = VGray, style = androidx.compose.ui.graphics.drawscope.Stroke(
                            width = 1.8f.dp.toPx(), cap = StrokeCap.Round))
                    }
                }
            }

            Spacer(Modifier.height(4.dp))

            // ── Animated waveform (only while recording) ───────────────────────
            if (state == VoiceInputState.RECORDING) {
                // Recording uses 44dp of bars plus an 8dp gap, 52dp in all, while other states use
                // a 16dp spacer, so the content grows by 36dp when recording starts and shrinks
                // back afterwards.
                WaveformBars(Modifier.fillMaxWidth().height(44.dp))
                Spacer(Modifier.height(8.dp))
            } else {
                Spacer(Modifier.height(16.dp))
            }

            // ── Mic button ─────────────────────────────────────────────────────
            MicButton(state = state, onClick = onMicTap)

            // AnimatedContent below is keyed on state, so each state change animates the
            // transcript block; the block itself is given only the transcript and onDone.
            Spacer(Modifier.height(14.dp))

            // ── Transcript ─────────────────────────────────────────────────────
            AnimatedContent(
                targetState = state,
                label = "voice_content",
            ) { _ ->
                VoiceInputContent(
                    onDone = onDone,
                    transcript = transcript,
                )
            }

            Spacer(Modifier.height(14.dp))

            // ── Privacy notice ─────────────────────────────────────────────────
            Text(
                text = "Аудио обрабатывается сервисом Google Speech Services",
                fontSize = 10.5.sp, color = VPrivacy,
                textAlign = TextAlign.Center, lineHeight = 15.sp,
                modifier = Modifier.padding(horizontal = 8.dp),
            )
        }
    }
}

// ── Mic button ────────────────────────────────────────────────────────────────

@Composable
private fun MicButton(state: VoiceInputState, onClick: () -> Unit) {
    // The 190dp box is larger than the 88dp button to leave room for PulseRings, which fill this
    // box and are drawn first, so they sit behind the button.
    Box(
        modifier = Modifier.size(190.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Pulse rings only while recording
        if (state == VoiceInputState.RECORDING) PulseRings()

        // IDLE and PROCESSING share the 12% alpha tint; only RECORDING gets the solid purple fill.
        val bgColor = when (state) {
            VoiceInputState.IDLE       -> VPurpleIdle
            VoiceInputState.RECORDING  -> VPurple
            VoiceInputState.PROCESSING -> VPurpleIdle
        }

        // During PROCESSING the clickable is replaced by an empty Modifier, so taps do nothing;
        // its remembered interaction source leaves composition then and is created anew
        // afterwards.
        Box(
            modifier = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .background(bgColor)
                .then(
                    if (state != VoiceInputState.PROCESSING)
                        Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onClick,
                        )
                    else Modifier
                ),
            contentAlignment = Alignment.Center,
        ) {
            // PROCESSING swaps the glyph for a spinner; the icon turns near-white on the solid
            // purple fill while recording and stays purple on the pale idle fill.
            when (state) {
                VoiceInputState.PROCESSING -> CircularProgressIndicator(
                    modifier = Modifier.size(30.dp),
                    color = VPurple,
                    strokeWidth = 2.5.dp,
                    trackColor = VPurple.copy(alpha = 0.18f),
                )
                else -> MicIcon(
                    color = if (state == VoiceInputState.RECORDING)
                        Color.White.copy(alpha = 0.9f) else VPurple,
                    modifier = Modifier.size(width = 22.dp, height = 30.dp),
                )
            }
        }
    }
}

// ── Custom mic icon drawn via Canvas ──────────────────────────────────────────

@Composable
private fun MicIcon(color: Color, modifier: Modifier = Modifier) {
    // Every coordinate is a fraction of w and h, so the glyph scales with its modifier; at the
    // 22x30dp used by MicButton, 0.27w is about 5.9dp.
    Canvas(modifier) {
        val w = size.width; val h = size.height
        val sw = 1.7f.dp.toPx()
        val stroke = androidx.compose.ui.graphics.drawscope.Stroke(
            width = sw, cap = StrokeCap.Round, join = StrokeJoin.Round,
        )
        // Capsule body
        val cap = Path()
        // The capsule spans 27% to 73% of the width, about 10.1dp wide at 22dp.
        val lx = w * 0.27f; val rx = w * 0.73f
        cap.moveTo(lx, h * 0.03f)
        // With both ends at 0.03h and both control points at -0.02h, the curve's midpoint is
        // 0.25*0.03h + 0.75*(-0.02h) = -0.0075h, so the rounded top reaches slightly above the
        // canvas top.
        cap.cubicTo(lx, -h * 0.02f, rx, -h * 0.02f, rx, h * 0.03f)
        cap.lineTo(rx, h * 0.53f)
        // The bottom curve runs from 0.53h with controls at 0.70h and reaches 0.25*0.53 +
        // 0.75*0.70 = about 0.66h at its middle.
        cap.cubicTo(rx, h * 0.70f, lx, h * 0.70f, lx, h * 0.53f)
        cap.close()
        drawPath(cap, color, style = stroke)

        // Arc
        val arcPath = Path()
        arcPath.moveTo(w * 0.07f, h * 0.43f)
        // The holder arc runs from 7% to 93% of the width, and its lowest point is 0.25*0.43 +
        // 0.75*0.82 = about 0.72h.
        arcPath.cubicTo(w * 0.07f, h * 0.82f, w * 0.93f, h * 0.82f, w * 0.93f, h * 0.43f)
        drawPath(arcPath, color, style = stroke)

        // Stand
        drawLine(color, Offset(w * 0.50f, h * 0.82f), Offset(w * 0.50f, h), sw, StrokeCap.Round)

        // Base
        drawLine(color, Offset(w * 0.23f, h), Offset(w * 0.77f, h), sw, StrokeCap.Round)
    }
}

// ── Waveform bars (recording state) ──────────────────────────────────────────

@Composable
private fun WaveformBars(modifier: Modifier = Modifier) {
    // Peak heights in dp, one per bar; the tallest, 42dp, fits inside the 44dp canvas the sheet
    // gives this composable.
    val barHeights = listOf(28f, 38f, 20f, 36f, 42f, 26f, 34f, 22f, 30f)
    // Phases are spaced 2π/9 apart, about 0.70 rad, so the nine bars together span one full sine
    // period and form a travelling wave.
    val phases = remember { List(barHeights.size) { i -> i * (2f * PI.toFloat() / barHeights.size) } }

    // t runs linearly from 0 to 2π every 1200ms and restarts; because sine has period 2π, the jump
    // back to 0 draws the same frame and looks seamless.
    val inf = rememberInfiniteTransition(label = "waveform")
    val t by inf.animateFloat(
        initialValue = 0f,
        targetValue  = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
        label = "waveTime",
    )

    Canvas(modifier) {
        val barW    = 4.dp.toPx()
        val spacing = 5.dp.toPx()
        // For nine bars this is 9*4 + 8*5 = 76dp, and startX centres that row in the canvas.
        val totalW  = barHeights.size * barW + (barHeights.size - 1) * spacing
        val startX  = (size.width - totalW) / 2f

        barHeights.forEachIndexed { i, maxH ->
            val phase = phases[i]
            // (sin+1)/2 maps the wave into 0..1, so a bar ranges from 0 to its peak and is floored
            // at 5dp; bar 4 at sin = 0 is 42*0.5 = 21dp tall, and the same factor sets alpha
            // between 0.25 and 0.90.
            val h = max(5.dp.toPx(), maxH.dp.toPx() * ((kotlin.math.sin(t + phase) + 1f) / 2f))
            val x = startX + i * (barW + spacing)
            // Offsetting the top by (height - h)/2 keeps each bar centred vertically, so bars grow
            // up and down at once.
            drawRoundRect(
                color        = VPurple,
                topLeft      = Offset(x, (size.height - h) / 2f),
                size         = Size(barW, h),
                cornerRadius = CornerRadius(2.dp.toPx()),
                alpha        = 0.25f + 0.65f * ((kotlin.math.sin(t + phase) + 1f) / 2f),
            )
        }
    }
}

// ── Pulse rings (recording state) ─────────────────────────────────────────────

@Composable
private fun PulseRings() {
    // The three rings share one 1800ms cycle, but their start offsets of 0, 350 and 700ms keep
    // them out of step, so they ripple out one after another.
    val inf = rememberInfiniteTransition(label = "rings")
    val r1 by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1800, easing = FastOutLinearInEasing), initialStartOffset = StartOffset(0)),    label = "r1")
    val r2 by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1800, easing = FastOutLinearInEasing), initialStartOffset = StartOffset(350)),  label = "r2")
    val r3 by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1800, easing = FastOutLinearInEasing), initialStartOffset = StartOffset(700)),  label = "r3")
    Canvas(Modifier.fillMaxSize()) {
        val cx = size.width / 2f; val cy = size.height / 2f
        // In the 190dp box maxR is 95dp, so a ring grows from 0.55*95 = about 52dp to 95dp,
        // starting just outside the 44dp button radius, while its alpha falls from 0.85 to 0 as p
        // reaches 1.
        val maxR = size.minDimension / 2f
        listOf(r1, r2, r3).forEach { p ->
            drawCircle(VPurple, radius = maxR * (0.55f + 0.45f * p),
                center = Offset(cx, cy), alpha = 0.85f * (1f - p),
                style = androidx.compose.ui.graphics.drawscope.Stroke(1.5f.dp.toPx()))
        }
    }
}
