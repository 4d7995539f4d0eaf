/*
 * Draws a circular progress ring with a centered shape, a large number and a subtitle, plus an
 * optional pill badge below. The progress value is clamped and animated, then drawn as a gradient
 * arc over a full background track on a Canvas. A second small Canvas draws the center shape, and
 * the Text composables stack beneath it inside the ring's Box.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only the progress arc depends on progress; centerText, subtitle and badge are shown as given,
 * and an empty badge hides the pill.
 */
@Composable
fun CircularProgressRing(
    progress: Float, // 0.0 to 1.5 (can exceed 1)
    ringSize: Dp = 200.dp,
    strokeWidth: Dp = 12.dp,
    centerText: String,
    subtitle: String = "ккал осталось",
    badge: String = "",
    modifier: Modifier = Modifier
) {
    // The target is clamped to 0..1.5 before animating, so progress 2.0 animates to 1.5 and -0.3
    // to 0. Each new target animates over 800 ms from the current animated value.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1.5f),
        animationSpec = tween(800),
        label = "progress"
    )

    val trackColor = Color(0xFFE8F5E0)

    // remember has no keys, so the brush is built once and reused across recompositions of this
    // instance.
    val gradientBrush = remember {
        Brush.sweepGradient(
            listOf(
                Color(0xFFC8E6A0),
                Color(0xFF7BC043)
            )
        )
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(ringSize),
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.size(ringSize)) {
                // The arc is inset by half the stroke on every side so the stroke stays inside the
                // canvas. For example, with ringSize 200 and strokeWidth 12 at density 1, the arc
                // box is 188 px wide and starts at (6, 6).
                val stroke = strokeWidth.toPx()
                val arc = ringSize.toPx() - stroke
                val topLeft = stroke / 2

                // Background ring
                drawArc(
                    color = trackColor,
                    startAngle = -90f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(topLeft, topLeft),
                    size = Size(arc, arc),
                    style = Stroke(width = stroke, cap = StrokeCap.Round)
                )

                // Progress arc with gradient
                val sweep = (animatedProgress.coerceAtMost(1f)) * 360f
                // The sweep is capped at 1, so any progress from 1 up to 1.5 draws a full circle.
                // A positive sweep starts at 12 o'clock and runs clockwise, so 0.25 gives 90
                // degrees. A zero sweep skips the second drawArc entirely.
                if (sweep > 0) {
                    drawArc(
                        brush = gradientBrush,
                        startAngle = -90f,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = Offset(topLeft, topLeft),
                        size = Size(arc, arc),
                        style = Stroke(width = stroke, cap = StrokeCap.Round)
                    )
                }
            }

            // Icon + number in center
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Simple icon drawing via Canvas
                Canvas(modifier = Modifier.size(24.dp)) {
                    // The path starts at the top middle and runs down the right side to the bottom
                    // middle with one cubic curve. A mirrored curve then returns up the left side,
                    // giving a closed shape symmetric about the vertical center.
                    val path = Path().apply {
                        moveTo(size.width / 2, 0f)
                        cubicTo(size.width, size.height / 3, size.width * 0.75f, size.height, size.width / 2, size.height)
                        cubicTo(size.width * 0.25f, size.height, 0f, size.height / 3, size.width / 2, 0f)
                    }
                    drawPath(path, color = Color(0xFF8BC34A))
                }
                // Keeps 8 dp between the small shape and the number.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = centerText,
                    color = Color(0xFF1A1A2E),
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = subtitle,
                    color = Color(0xFF8A8A8A),
                    fontSize = 14.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The 12 dp spacer above is always added, so the space below the ring stays even when no
        // badge is shown.
        if (badge.isNotEmpty()) {
            Text(
                text = badge,
                modifier = Modifier
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                color = Color(0xFF8A8A8A),
                fontSize = 14.sp
            )
        }
    }
}
