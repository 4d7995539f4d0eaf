/*
 * Builds the AI text-input paywall as a modal bottom sheet: a drawn icon, a headline, a
 * description, three feature rows and two full-width buttons. The public composable holds no state
 * of its own. It passes dismissal, the premium click and the ad click straight to the three caller
 * lambdas, so hiding the sheet after any of them is the caller's job. Each feature row comes from
 * the private TextPaywallFeature, which draws its own checkmark. Every color comes from the
 * private palette declared above the composables.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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

// Палитра пейволла
private val PwBlue    = Color(0xFF4A9EFF)
/**
 * Tinted variants of PwBlue for the icon tile's fill and border. copy changes only alpha, so the
 * tile, border and icon strokes share one hue.
 */
private val PwBlueBg  = Color(0xFF4A9EFF).copy(alpha = 0.09f)
private val PwBlueBdr = Color(0xFF4A9EFF).copy(alpha = 0.22f)
private val PwGreen   = Color(0xFF4EBF8A)
/**
 * Light tint of PwGreen behind each feature checkmark, matching the premium button color.
 */
private val PwCheckBg = Color(0xFF4EBF8A).copy(alpha = 0.10f)
/**
 * PwInk is used for titles and the ad button label, PwGray and PwMid for secondary text, PwSurf
 * for the ad button container, and PwDiv for the divider.
 */
private val PwInk     = Color(0xFF1A1A2E)
private val PwGray    = Color(0xFF9AA0AC)
private val PwMid     = Color(0xFF7A8290)
private val PwSurf    = Color(0xFFF4F5F6)
private val PwDiv     = Color(0xFFF0F1F3)

/**
 * Шторка пейволла текстового ввода с ИИ.
 *
 * Переходы:
 *  - onAdClick      → смотреть рекламу
 *  - onPremiumClick → подключиться на премиум
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextPaywallBottomSheet(
    onDismiss: () -> Unit,
    onPremiumClick: () -> Unit,
    onAdClick: () -> Unit
) {
    // onDismissRequest fires on a swipe-down or a scrim tap. Nothing here removes the sheet, so
    // the caller must drop it from composition inside onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The two padding modifiers add up: 20dp on each side plus 32dp below the last button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ─── Иконка: клавиатура с искрой ────────────────────────────────
            Box(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .size(64.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(PwBlueBg)
                    .border(1.5f.dp, PwBlueBdr, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Every coordinate is a fraction of the canvas width or height, so the icon scales
                // with the 32dp size. On a 32-unit canvas, the outline spans x 3.84 to 28.16.
                Canvas(modifier = Modifier.size(32.dp)) {
                    val w = size.width; val h = size.height
                    // Stroke width is converted from dp to px inside the DrawScope, so the line
                    // thickness stays the same across screen densities.
                    val sw = Stroke(1.6f.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)

                    // контур клавиатуры
                    val kb = Path().apply {
                        // Closed rectangle from 12% to 88% of the width and 8% to 72% of the
                        // height, forming the keyboard frame.
                        moveTo(w * 0.12f, h * 0.08f)
                        lineTo(w * 0.88f, h * 0.08f)
                        lineTo(w * 0.88f, h * 0.72f)
                        lineTo(w * 0.12f, h * 0.72f)
                        close()
                    }
                    drawPath(kb, PwBlue, style = sw)
                    // строки-текста
                    drawLine(PwBlue, Offset(w * 0.22f, h * 0.30f), Offset(w * 0.68f, h * 0.30f), 1.5f.dp.toPx(), StrokeCap.Round)
                    // All three text lines start at 22% of the width and end at 68%, 78% and 54%
                    // of it, giving ragged line lengths.
                    drawLine(PwBlue, Offset(w * 0.22f, h * 0.45f), Offset(w * 0.78f, h * 0.45f), 1.5f.dp.toPx(), StrokeCap.Round)
                    drawLine(PwBlue, Offset(w * 0.22f, h * 0.58f), Offset(w * 0.54f, h * 0.58f), 1.5f.dp.toPx(), StrokeCap.Round)
                    // уголок под контуром
                    val leg = Path().apply {
                        // Open path with no close(): an L from (6%, 80%) down to the bottom edge,
                        // then right to 42% of the width.
                        moveTo(w * 0.06f, h * 0.80f)
                        lineTo(w * 0.06f, h * 0.98f)
                        lineTo(w * 0.42f, h * 0.98f)
                    }
                    drawPath(leg, PwBlue, style = sw)
                    // искра
                    val sx = w * 0.82f; val sy = h * 0.15f; val sz = w * 0.08f
                    // Eight-point star centered at (sx, sy). The axis tips sit 1.8·sz out and the
                    // diagonal notches 0.4·sz out. On a 32-unit canvas, sz = 2.56 and the tips
                    // reach 4.61, so the top tip lands at y ≈ 0.19 and the right tip at x ≈ 30.85,
                    // both just inside the canvas.
                    val spark = Path().apply {
                        moveTo(sx, sy - sz * 1.8f)
                        lineTo(sx + sz * 0.4f, sy - sz * 0.4f)
                        lineTo(sx + sz * 1.8f, sy)
                        lineTo(sx + sz * 0.4f, sy + sz * 0.4f)
                        lineTo(sx, sy + sz * 1.8f)
                        lineTo(sx - sz * 0.4f, sy + sz * 0.4f)
                        lineTo(sx - sz * 1.8f, sy)
                        lineTo(sx - sz * 0.4f, sy - sz * 0.4f)
                        close()
                    }
                    // Drawn without a stroke style, so the star is filled. Alpha 0.78 makes it
                    // lighter than the stroked outline.
                    drawPath(spark, PwBlue.copy(alpha = 0.78f))
                }
            }

            Spacer(Modifier.height(16.dp))

            // Negative letter spacing tightens the bold 21sp headline.
            Text("Текстовый ввод с ИИ",
                color = PwInk, fontSize = 21.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.03).sp)

            Spacer(Modifier.height(7.dp))

            Text(
                "Пиши свободным текстом — ИИ разберёт блюда, определит состав и посчитает КБЖУ",
                color = PwMid, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 20.sp,
                modifier = Modifier.padding(horizontal = 8.dp)
            )

            Spacer(Modifier.height(20.dp))

            // Three feature rows with 10dp spacers between them. Each row takes only a title and a
            // subtitle.
            TextPaywallFeature(
                title = "Несколько блюд одной строкой",
                subtitle = "«Гречка 350г, оливье и кефир» — ИИ разберёт все три"
            )
            Spacer(Modifier.height(10.dp))
            TextPaywallFeature(
                title = "Живое распознавание при вводе",
                subtitle = "Блюда появляются прямо пока набираешь текст"
            )
            Spacer(Modifier.height(10.dp))
            TextPaywallFeature(
                title = "Состав ингредиентов",
                subtitle = "ИИ раскрывает, из чего состоит каждое блюдо"
            )

            Spacer(Modifier.height(20.dp))

            // The divider separates the feature list from the two action buttons.
            HorizontalDivider(thickness = 1.dp, color = PwDiv)

            Spacer(Modifier.height(18.dp))

            // ─── Кнопка PREMIUM ────────────────────────────────────────────
            Button(
                onClick = onPremiumClick,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PwGreen)
            ) {
                // This label sets no color, so it uses the content color that
                // ButtonDefaults.buttonColors gives for the green container.
                Text("ПОДКЛЮЧИТЬСЯ НА ПРЕМИУМ",
                    fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.04.sp)
            }

            Spacer(Modifier.height(10.dp))

            // ─── Кнопка РЕКЛАМА ─────────────────────────────────────────────
            Button(
                onClick = onAdClick,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PwSurf),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
            ) {
                // The text color is set explicitly for contrast on the light PwSurf container.
                // This button's default elevation is set to 0dp, so it sits flat next to the
                // premium button.
                Text("СМОТРЕТЬ РЕКЛАМУ",
                    color = PwInk, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.04.sp)
            }
        }
    }
}

/**
 * Feature row: a 30dp green tile holding a checkmark, then a title over a subtitle. Alignment.Top
 * keeps the tile level with the title when the text wraps onto more lines.
 */
@Composable
private fun TextPaywallFeature(title: String, subtitle: String) {
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Box(
            modifier = Modifier.size(30.dp).clip(RoundedCornerShape(9.dp)).background(PwCheckBg),
            contentAlignment = Alignment.Center
        ) {
            // The canvas is 14×11dp, not square. The checkmark's x and y fractions scale
            // separately, so it stretches with these proportions.
            Canvas(modifier = Modifier.size(14.dp, 11.dp)) {
                val p = Path().apply {
                    moveTo(size.width * 0.08f, size.height * 0.50f)
                    lineTo(size.width * 0.42f, size.height * 0.85f)
                    lineTo(size.width * 0.92f, size.height * 0.12f)
                }
                drawPath(p, PwGreen, style = Stroke(1.8f.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
        // A 1dp top inset nudges the text block down relative to the tile's top edge.
        Column(modifier = Modifier.padding(top = 1.dp)) {
            Text(title, color = PwInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
            // The subtitle sets no lineHeight, unlike the title, so it uses the default line
            // spacing for 11sp text.
            Text(subtitle, color = PwGray, fontSize = 11.sp)
        }
    }
}
