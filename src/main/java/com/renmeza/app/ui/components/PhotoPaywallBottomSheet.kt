/*
 * Renders a modal bottom sheet that pitches photo analysis: a hand-drawn camera icon, a title and
 * description, three feature rows and two full-width buttons. The sheet keeps no state of its own.
 * The three caller callbacks are passed straight to the sheet's dismiss request and to the two
 * buttons, so the caller decides what each action does and when the sheet leaves composition.
 * PaywallFeature draws each feature row with a green check glyph. Both composables share the
 * private colour constants.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

//  Paywall bottom sheet for photo analysis

private val PwGreen  = Color(0xFF4EBF8A)
/**
 * Together with PwGreen above, these private colours are shared by the sheet and PaywallFeature.
 * Low-alpha copies of PwOrange and PwGreen tint the icon tiles behind the strokes.
 */
private val PwOrange = Color(0xFFFF9500)
private val PwInk    = Color(0xFF1A1A2E)
private val PwGray   = Color(0xFF9AA0AC)
private val PwMid    = Color(0xFF7A8290)
private val PwSurf   = Color(0xFFF4F5F6)
private val PwDiv    = Color(0xFFF0F1F3)

/**
 * No button hides the sheet itself. onDismiss fires only on the sheet's own dismiss request, such
 * as a swipe down, a scrim tap or back. After onPremiumClick or onAdClick the caller must stop
 * composing this sheet if it should close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoPaywallBottomSheet(
    onDismiss: () -> Unit,
    onPremiumClick: () -> Unit,
    onAdClick: () -> Unit,
) {
    // Only the top corners are rounded, because the bottom edge sits against the screen. The sheet
    // state is left at its default.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // The two padding calls stack: 20dp on each side plus 32dp below the last button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Глиф-камера с искоркой
            Box(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .size(64.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(PwOrange.copy(alpha = 0.09f)),
                contentAlignment = Alignment.Center,
            ) {
                // The 32dp canvas sits centred in the 64dp tile. Every coordinate below is a
                // fraction of w and h, so the glyph scales with the canvas size.
                Canvas(modifier = Modifier.size(32.dp)) {
                    val cap   = StrokeCap.Round
                    val join  = StrokeJoin.Round
                    // The stroke width is converted to pixels inside the draw scope, so it follows
                    // the screen density. It is reused for the body outline and the lens.
                    val sw    = 1.6.dp.toPx()
                    val w     = size.width
                    val h     = size.height

                    // Camera body outline as one closed path. It starts at the top of the
                    // viewfinder bump (0.33w, 0.25h) and runs right to 0.67w. It slopes down to
                    // the shoulder at 0.38h, then goes round four corners drawn as cubics with a
                    // 0.06 inset. Its bottom edge lies at 0.92h. close() joins (0.25w, 0.38h) back
                    // to the start to form the bump's left slope. On a 32dp canvas the body spans
                    // about 12.2dp to 29.4dp vertically.
                    drawPath(
                        path = Path().apply {
                            moveTo(w * 0.33f, h * 0.25f); lineTo(w * 0.67f, h * 0.25f)
                            lineTo(w * 0.75f, h * 0.38f); lineTo(w * 0.90f, h * 0.38f)
                            cubicTo(w * 0.96f, h * 0.38f, w, h * 0.44f, w, h * 0.50f)
                            lineTo(w, h * 0.82f)
                            cubicTo(w, h * 0.88f, w * 0.96f, h * 0.92f, w * 0.90f, h * 0.92f)
                            lineTo(w * 0.10f, h * 0.92f)
                            cubicTo(w * 0.04f, h * 0.92f, 0f, h * 0.88f, 0f, h * 0.82f)
                            lineTo(0f, h * 0.50f)
                            cubicTo(0f, h * 0.44f, w * 0.04f, h * 0.38f, w * 0.10f, h * 0.38f)
                            lineTo(w * 0.25f, h * 0.38f)
                            close()
                        },
                        color = PwOrange,
                        style = Stroke(width = sw, cap = cap, join = join),
                    )
                    // Lens ring of radius 0.19w centred at 0.65h. It reaches from 0.46h to 0.84h
                    // on a square canvas, so it stays inside the body between 0.38h and 0.92h.
                    drawCircle(
                        color  = PwOrange,
                        radius = w * 0.19f,
                        center = Offset(w * 0.50f, h * 0.65f),
                        style  = Stroke(width = sw),
                    )
                    // Four-point sparkle, filled because no style is given, centred at (0.81w,
                    // 0.18h). The tips lie 1.8·rx (0.162w) from the centre and the waist points
                    // 0.4·rx along each diagonal. On a square canvas the top tip lands at 0.018h
                    // and the right tip at 0.972w, both just inside the canvas.
                    drawPath(
                        path = Path().apply {
                            val cx = w * 0.81f; val cy = h * 0.18f; val rx = w * 0.09f
                            moveTo(cx, cy - rx * 1.8f)
                            lineTo(cx + rx * 0.4f, cy - rx * 0.4f)
                            lineTo(cx + rx * 1.8f, cy)
                            lineTo(cx + rx * 0.4f, cy + rx * 0.4f)
                            lineTo(cx, cy + rx * 1.8f)
                            lineTo(cx - rx * 0.4f, cy + rx * 0.4f)
                            lineTo(cx - rx * 1.8f, cy)
                            lineTo(cx - rx * 0.4f, cy - rx * 0.4f)
                            close()
                        },
                        color = PwOrange.copy(alpha = 0.85f),
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // The negative letter spacing tightens the bold 21sp title.
            Text(
                "Анализ по фото",
                color      = PwInk,
                fontSize   = 21.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.03).sp,
            )

            Spacer(Modifier.height(7.dp))

            // The extra 8dp adds to the column's 20dp, so the centred description wraps within
            // 28dp of each sheet edge.
            Text(
                "ИИ распознаёт блюдо и считает КБЖУ — вам нужно только сфотографировать",
                modifier = Modifier.padding(horizontal = 8.dp),
                color    = PwMid,
                fontSize = 13.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(20.dp))

            // ——— 3 преимущества ———
            PaywallFeature(
                title    = "Распознаёт блюдо за секунды",
                subtitle = "Больше 1 млн блюд в базе",
            )
            // Each feature row is separated by a fixed 10dp. The rows differ only in their two
            // strings.
            Spacer(Modifier.height(10.dp))
            PaywallFeature(
                title    = "Точный вес — с предметом-референсом",
                subtitle = "Монета, карта или ложка рядом с блюдом",
            )
            Spacer(Modifier.height(10.dp))
            PaywallFeature(
                title    = "Без ручного ввода КБЖУ",
                subtitle = "Просто подтвердите и сохраните",
            )

            Spacer(Modifier.height(20.dp))
            // The 1dp divider, with 20dp above and 18dp below, separates the feature list from the
            // actions.
            HorizontalDivider(thickness = 1.dp, color = PwDiv)
            Spacer(Modifier.height(18.dp))

            // ——— Кнопки ———
            Button(
                onClick  = onPremiumClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = PwGreen),
            ) {
                Text(
                    "Kali Пробить · 666 ₽/мес",
                    color      = Color.White,
                    fontSize   = 14.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.01.sp,
                )
            }

            Spacer(Modifier.height(10.dp))

            // The second action uses a light surface fill and zero elevation, which renders it
            // flat under the green primary button. onAdClick is forwarded unchanged.
            Button(
                onClick  = onAdClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape     = RoundedCornerShape(14.dp),
                colors    = ButtonDefaults.buttonColors(containerColor = PwSurf),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
            ) {
                Text(
                    "Посмотреть рекламу → 3 фото",
                    color      = PwInk,
                    fontSize   = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * One feature line: a 30dp tinted tile with a check mark, then title over subtitle, with 10dp
 * between tile and text. Top alignment keeps the tile beside the first title line when the text
 * wraps to several lines.
 */
@Composable
private fun PaywallFeature(title: String, subtitle: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment     = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // галочка в скруглённом квадрате
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(PwGreen.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center,
        ) {
            // The check is an open three-point polyline with no close(), so only two stroked
            // segments appear: down to (0.42w, 0.82h), then up to (0.90w, 0.18h). Round caps and
            // joins soften the ends and the corner.
            Canvas(modifier = Modifier.size(14.dp)) {
                drawPath(
                    path = Path().apply {
                        moveTo(size.width * 0.10f, size.height * 0.52f)
                        lineTo(size.width * 0.42f, size.height * 0.82f)
                        lineTo(size.width * 0.90f, size.height * 0.18f)
                    },
                    color = PwGreen,
                    style = Stroke(
                        width = 1.8.dp.toPx(),
                        cap   = StrokeCap.Round,
                        join  = StrokeJoin.Round,
                    ),
                )
            }
        }

        // The 1dp top offset nudges the title toward the vertical centre of the 30dp tile beside
        // it.
        Column(modifier = Modifier.padding(top = 1.dp)) {
            Text(
                title,
                color      = PwInk,
                fontSize   = 13.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 18.sp,
            )
            Text(
                subtitle,
                color    = PwGray,
                fontSize = 11.sp,
            )
        }
    }
}
