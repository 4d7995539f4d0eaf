/*
 * Shows a modal bottom sheet that promotes voice input for logging meals. It has a
 * microphone-and-sparkle icon drawn on a Canvas, a title and blurb, three benefit rows, and two
 * full-width buttons. The composable holds no state. The caller passes three callbacks and
 * forwards each one unchanged to the sheet's dismiss request, the green button and the grey
 * button. Clicking a button does not close the sheet; only the caller can hide it, by no longer
 * composing it. Benefit rows come from a private helper that pairs a drawn check mark with two
 * lines of text.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.PlayCircleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Purple is the single base hue for the icon; the next two values reuse it at 9% and 22% alpha, so
 * the tile's fill and border are tints of the glyph colour.
 */
private val Purple    = Color(0xFF8B7FD4)
private val PurpleBg  = Color(0xFF8B7FD4).copy(alpha = 0.09f)
private val PurpleBdr = Color(0xFF8B7FD4).copy(alpha = 0.22f)
private val CtaGreen  = Color(0xFF4EBF8A)
/**
 * CheckGreen is CtaGreen at 10% alpha, so each check tile matches the hue of its stroke and of the
 * primary button.
 */
private val CheckGreen = Color(0xFF4EBF8A).copy(alpha = 0.1f)
private val Mid       = Color(0xFF7A8290)
private val Surf      = Color(0xFFF4F5F6)
private val Div       = Color(0xFFF0F1F3)

@Composable
fun VoicePaywallBottomSheet(
    onDismiss:      () -> Unit,
    onPremiumClick: () -> Unit,
    onAdClick:      () -> Unit,
) {
    // The custom dragHandle replaces the default one. Its Box has no background, so it only
    // reserves 12dp of padding plus 4dp of height above the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape            = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor   = Color.White,
        dragHandle       = {
            // ── Drag handle ────────────────────────────────────────────────
            Box(
                modifier = Modifier.padding(top = 12.dp)
                    .size(width = 36.dp, height = 4.dp),
            )
        },
    ) {
        // Every child is centred horizontally inside 20dp side padding, and the 32dp bottom
        // padding keeps the ad button off the sheet's lower edge.
        Column(
            modifier            = Modifier.fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ── Иконка ─────────────────────────────────────────────────────
            Box(
                modifier = Modifier.padding(top = 12.dp).size(64.dp).clip(RoundedCornerShape(20.dp))
                    .background(PurpleBg).border(1.5.dp, PurpleBdr, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // All coordinates are fractions of the 32dp canvas, so the glyph scales with its
                // size; at density 2, w = h = 64px, micLeft = 19.84px and micRight = 44.16px.
                Canvas(Modifier.size(32.dp)) {
                    val w = size.width; val h = size.height
                    // The stroke width is converted from dp inside the draw scope, so line
                    // thickness follows screen density rather than canvas size.
                    val sw = 1.6.dp.toPx()
                    val stroke = Stroke(sw, cap = StrokeCap.Round, join = StrokeJoin.Round)
                    val micLeft = w*0.31f; val micRight = w*0.69f

                    // Traces a closed capsule: the top cap bulges above the 0.10h corners through
                    // 0.04h control points, the right side runs down to 0.50h, and the bottom
                    // curve uses 0.66h controls before closing up the left side.
                    val micPath = androidx.compose.ui.graphics.Path().apply {
                        moveTo(micLeft, h*0.10f)
                        cubicTo(micLeft, h*0.04f, micRight, h*0.04f, micRight, h*0.10f)
                        lineTo(micRight, h*0.50f)
                        cubicTo(micRight, h*0.66f, micLeft, h*0.66f, micLeft, h*0.50f)
                        close()
                    }
                    drawPath(micPath, Purple, style = stroke)

                    // This open U spans 0.12w to 0.88w at 0.44h and dips toward 0.78h; it is left
                    // unclosed so only its curve is stroked.
                    val arcPath = androidx.compose.ui.graphics.Path().apply {
                        moveTo(w*0.12f, h*0.44f)
                        cubicTo(w*0.12f, h*0.78f, w*0.88f, h*0.78f, w*0.88f, h*0.44f)
                    }
                    drawPath(arcPath, Purple, style = stroke)

                    // Стержень + основание
                    drawLine(Purple, Offset(w*0.5f, h*0.70f), Offset(w*0.5f, h*0.96f), sw, StrokeCap.Round)
                    // The stem runs from 0.70h down to 0.96h, where it meets this base line
                    // spanning 0.34w to 0.66w.
                    drawLine(Purple, Offset(w*0.34f, h*0.96f), Offset(w*0.66f, h*0.96f), sw, StrokeCap.Round)

                    // ─────────── Искорка ───────────
                    // Маленькая ромбовидная звёздочка
                    val sparkleX = w * 0.82f
                    val sparkleY = h * 0.15f
                    // The four tips sit 1.8r from the centre and the inner corners sit 0.4r off
                    // each axis, which gives a four-pointed star. At w = h = 64px, r = 5.12px and
                    // the top tip lands at 9.6 − 9.216 ≈ 0.38px, just inside the canvas.
                    val r = w * 0.08f
                    val sparklePath = androidx.compose.ui.graphics.Path().apply {
                        // Ромбическая + лучи
                        moveTo(sparkleX,     sparkleY - r*1.8f)   // верх
                        lineTo(sparkleX + r*0.4f, sparkleY - r*0.4f)
                        lineTo(sparkleX + r*1.8f, sparkleY)        // право
                        lineTo(sparkleX + r*0.4f, sparkleY + r*0.4f)
                        lineTo(sparkleX,          sparkleY + r*1.8f)
                        lineTo(sparkleX - r*0.4f, sparkleY + r*0.4f)
                        lineTo(sparkleX - r*1.8f, sparkleY)        // лево
                        lineTo(sparkleX - r*0.4f, sparkleY - r*0.4f)
                        close()
                    }
                    // Called without a style, so the sparkle is filled rather than stroked, and
                    // its 78% alpha makes it lighter than the microphone.
                    drawPath(sparklePath, Purple.copy(alpha = 0.78f))
                }
            }

            // The spacers set the vertical rhythm: 16dp under the icon, 7dp between title and
            // blurb, and 20dp before the benefits.
            Spacer(Modifier.height(16.dp))

            // ── Заголовок ──────────────────────────────────────────────────
            Text("Голосовой ввод", color = Ink, fontSize = 21.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.03).sp)
            Spacer(Modifier.height(7.dp))
            // The centred blurb gets another 8dp on each side, so it wraps narrower than the
            // benefit rows below it.
            Text(
                text     = "Просто скажи что ел — ИИ распознает, разберёт блюда и посчитает КБЖУ",
                color    = Mid, fontSize = 13.sp, textAlign = TextAlign.Center,
                lineHeight = 20.sp, modifier = Modifier.padding(horizontal = 8.dp),
            )

            Spacer(Modifier.height(20.dp))

            // ── Преимущества (с зелёными галочками) ──────────────────────
            VoicePaywallFeature(
                title    = "Несколько блюд в одной фразе",
                subtitle = "«Овсянка 200г и банан» — ИИ разберёт оба",
            )
            // Benefit rows are stacked 10dp apart, and each row fills the column width.
            Spacer(Modifier.height(10.dp))
            VoicePaywallFeature(
                title    = "Не нужно ничего вводить руками",
                subtitle = "Просто говори — ИИ заполнит всё сам",
            )
            Spacer(Modifier.height(10.dp))
            VoicePaywallFeature(
                title    = "КБЖУ за секунды",
                subtitle = "Результат — пока ты убираешь посуду",
            )

            Spacer(Modifier.height(20.dp))
            // The divider has 20dp above it and 18dp below, which separates the benefits from the
            // two buttons.
            HorizontalDivider(thickness = 1.dp, color = Div)
            Spacer(Modifier.height(18.dp))

            // ── CTA кнопка (зелёная) ──────────────────────────────────────
            Button(
                onClick  = onPremiumClick,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = CtaGreen),
            ) {
                // The icon is decorative (contentDescription null), so accessibility services
                // announce only the button text.
                Icon(
                    Icons.Rounded.AutoAwesome, contentDescription = null,
                    modifier = Modifier.size(17.dp), tint = Color.White,
                )
                Spacer(Modifier.width(9.dp))
                Text(
                    text       = "Преобразовать голос в текст",
                    color      = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 0.02.sp,
                )
            }

            Spacer(Modifier.height(10.dp))

            // ── Кнопка рекламы (серая) ────────────────────────────────────
            Button(
                onClick        = onAdClick,
                modifier       = Modifier.fillMaxWidth().height(54.dp),
                shape          = RoundedCornerShape(14.dp),
                colors         = ButtonDefaults.buttonColors(containerColor = Surf),
                elevation      = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
            ) {
                // The ad button matches the primary button's 54dp height and 14dp corners so the
                // two stack as a pair, while the pale Surf fill and zero elevation place it
                // visually below the green one.
                Icon(
                    Icons.Rounded.PlayCircleOutline, contentDescription = null,
                    modifier = Modifier.size(17.dp), tint = Mid,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text       = "Просмотр рекламы",
                    color      = Ink, fontSize = 13.5.sp, fontWeight = FontWeight.Medium,
                )
            }

        }
    }
}

// ── Строка преимущества (зелёная галочка на светло-зелёном фоне) ──────────────

@Composable
private fun VoicePaywallFeature(title: String, subtitle: String) {
    // The row has a fixed 30dp tile and a text column 10dp apart, aligned to the top, so a
    // subtitle that wraps grows downward and the tile stays level with the title.
    Row(
        modifier              = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment     = Alignment.Top,
    ) {
        // Зелёная галочка в тусклом квадрате
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(CheckGreen),
            contentAlignment = Alignment.Center,
        ) {
            // The canvas is 14×11dp rather than square, so x and y fractions scale differently. At
            // density 2 (28×22px) the check runs from (2.24, 11) down to (11.76, 18.7) and up to
            // (25.76, 2.64).
            Canvas(Modifier.size(14.dp, 11.dp)) {
                val w = size.width; val h = size.height
                val checkPath = androidx.compose.ui.graphics.Path().apply {
                    moveTo(w * 0.08f, h * 0.50f)
                    lineTo(w * 0.42f, h * 0.85f)
                    lineTo(w * 0.92f, h * 0.12f)
                }
                drawPath(
                    checkPath,
                    CtaGreen,
                    style = Stroke(1.8.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
        // The 1dp top padding nudges the title down slightly against the tile's top edge.
        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.padding(top = 1.dp)) {
            Text(title, color = Ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
            // Unlike the title, the subtitle sets no lineHeight, so its line height comes from the
            // ambient text style.
            Text(subtitle, color = Gray, fontSize = 11.sp)
        }
    }
}
