/*
 * Shows a dismissible card that slides and fades in, and asks the user to place a coin, a bank
 * card or a spoon beside a dish. PhotoReferenceTip keeps no visibility state of its own: it
 * follows the caller's visible flag, and the close button only calls onDismiss. ReferenceObject
 * frames each Canvas-drawn icon in a tinted tile with a caption. CoinIcon, CardIcon and SpoonIcon
 * each draw at a fixed size in TipOrange, so the top-level palette is the only thing they share.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Палитра подсказки. */
val TipOrange = Color(0xFFFF9500)
/**
 * These colours are private to the file, while TipOrange is public and can be used outside it.
 */
private val TipInk = Color(0xFF1A1A2E)
private val TipGray = Color(0xFF7A8290)
private val TipSubGray = Color(0xFF9AA0AC)
private val TipIconBg = Color(0x14FF9500)
private val TipIconBorder = Color(0x33FF9500)

/**
 * Всплывающая подсказка «Точнее с предметом-референсом».
 * Слайд-вверх + затухание. Тап по крестику — [onDismiss].
 */
@Composable
fun PhotoReferenceTip(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The slide offsets are half the card's own height. A 120px card starts 60px below its final
    // place and rises as it fades in. Exit reverses this.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut(),
        modifier = modifier,
    ) {
        // Modifier order matters here. Clip comes before background, so the white fill gets
        // rounded corners. drawWithContent comes before padding, so the stripe covers the full
        // padded height. The stripe is also clipped to the 18dp corners. The 17dp start padding
        // keeps the text clear of the 3dp stripe.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.97f))
                // оранжевый акцент-полоса слева
                .drawWithContent {
                    drawContent()
                    // The stripe is drawn after drawContent, so it sits on top of the content. Its
                    // size.height is the whole box, because padding is applied further down the
                    // chain.
                    drawRect(
                        color = TipOrange,
                        topLeft = Offset(0f, 0f),
                        size = Size(3.dp.toPx(), size.height),
                    )
                }
                .padding(start = 17.dp, end = 14.dp, top = 13.dp, bottom = 13.dp),
        ) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // weight(1f) gives the title all the width the close button leaves, so a long
                    // title wraps instead of pushing the button off the card.
                    Text(
                        text = "Точнее с предметом-референсом",
                        color = TipInk,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 17.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // A tap only reports the dismissal. The card hides only when the caller sets
                    // visible to false.
                    TextButton(
                        onClick = onDismiss,
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                    ) { Text(text = "✕", color = TipGray) }
                }
                Spacer(Modifier.height(10.dp))
                // The three columns get equal weight with 16dp gaps. Alignment.Top keeps the tiles
                // level even though the bank-card caption breaks onto two lines.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    ReferenceObject("монета", Modifier.weight(1f)) { CoinIcon() }
                    ReferenceObject("банк.\nкарта", Modifier.weight(1f)) { CardIcon() }
                    ReferenceObject("ложка", Modifier.weight(1f)) { SpoonIcon() }
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Положите рядом с блюдом — ИИ точнее определит вес",
                    color = TipGray,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}

/**
 * The caller passes weight through modifier. The icon slot is centred in a 48dp tile, and clip and
 * border use the same 14dp shape so the outline follows the fill.
 */
@Composable
private fun ReferenceObject(
    label: String,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(TipIconBg)
                .border(1.dp, TipIconBorder, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) { icon() }
        Text(
            text = label,
            color = TipSubGray,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
        )
    }
}

// ─── Иконки объектов-референсов (Canvas) ──────────────────────

/** Круг с монограммой «₽». */
@Composable
private fun CoinIcon() {
    Canvas(modifier = Modifier.size(22.dp)) {
        val c = Offset(size.width / 2f, size.height / 2f)
        val orange = TipOrange
        // A stroke is centred on its radius, so insetting by the 1.5dp stroke width keeps the
        // outer ring inside the canvas. At 22dp this gives r1 = 11 − 1.5 = 9.5dp.
        val r1 = size.width / 2f - 1.5f.dp.toPx()
        drawCircle(color = orange, radius = r1, center = c, style = Stroke(width = 1.5f.dp.toPx()))
        // The inner, fainter ring sits at 11 − 4 = 7dp.
        val r2 = size.width / 2f - 4.dp.toPx()
        drawCircle(
            color = orange.copy(alpha = 0.4f),
            radius = r2,
            center = c,
            style = Stroke(width = 0.8f.dp.toPx()),
        )
        // знак «₽»
        val cx = c.x; val cy = c.y
        // The vertical stem runs 8dp tall, from cy−4dp to cy+4dp, at cx−2.5dp.
        drawLine(orange, Offset(cx - 2.5f.dp.toPx(), cy - 4.dp.toPx()), Offset(cx - 2.5f.dp.toPx(), cy + 4.dp.toPx()), 1.5f.dp.toPx(), StrokeCap.Round)
        // The upper bar starts at the stem and reaches 4.5dp to its right, 1dp above centre.
        drawLine(orange, Offset(cx - 2.5f.dp.toPx(), cy - 1.dp.toPx()), Offset(cx + 2.dp.toPx(), cy - 1.dp.toPx()), 1f.dp.toPx(), StrokeCap.Round)
        // The lower bar starts 1.5dp left of the stem, making the crossbar, and ends level with
        // the upper bar.
        drawLine(orange, Offset(cx - 4.dp.toPx(), cy + 1.dp.toPx()), Offset(cx + 2.dp.toPx(), cy + 1.dp.toPx()), 1f.dp.toPx(), StrokeCap.Round)
    }
}

/** Банковская карта. */
@Composable
private fun CardIcon() {
    Canvas(modifier = Modifier.size(width = 26.dp, height = 18.dp)) {
        val rx = 3.dp.toPx()
        // The 1dp inset keeps the half-width of the 1.5dp stroke inside the 26×18dp canvas.
        val outline = Path().apply {
            addRoundRect(
                androidx.compose.ui.geometry.RoundRect(
                    left = 1.dp.toPx(), top = 1.dp.toPx(),
                    right = size.width - 1.dp.toPx(), bottom = size.height - 1.dp.toPx(),
                    radiusX = rx, radiusY = rx,
                ),
            )
        }
        val orange = TipOrange
        drawPath(outline, orange, style = Stroke(width = 1.5f.dp.toPx()))
        // магнитная полоса
        drawRect(
            color = orange.copy(alpha = 0.7f),
            topLeft = Offset(1.dp.toPx(), 5.dp.toPx()),
            size = Size(size.width - 2.dp.toPx(), 3.dp.toPx()),
        )
        // строка чипа
        drawLine(orange.copy(alpha = 0.7f), Offset(4.dp.toPx(), 11.dp.toPx()), Offset(10.dp.toPx(), 11.dp.toPx()), 1.4f.dp.toPx(), StrokeCap.Round)
    }
}

/** Ложка. */
@Composable
private fun SpoonIcon() {
    Canvas(modifier = Modifier.size(width = 14.dp, height = 26.dp)) {
        val cx = size.width / 2f
        // The bowl is an oval as wide as the canvas and 1.4 times as tall. At 14dp wide that is
        // 19.6dp, which leaves 6.4dp of the 26dp height for the handle.
        val bowl = Path().apply { addOval(androidx.compose.ui.geometry.Rect(0f, 0f, size.width, size.width * 1.4f)) }
        val orange = TipOrange
        drawPath(bowl, orange, style = Stroke(width = 1.5f.dp.toPx()))
        val bowlBottom = size.width * 1.4f
        drawLine(orange, Offset(cx - 1.5f.dp.toPx(), bowlBottom), Offset(cx - 1.5f.dp.toPx(), size.height), 1.5f.dp.toPx(), StrokeCap.Round)
        drawLine(orange, Offset(cx + 1.5f.dp.toPx(), bowlBottom), Offset(cx + 1.5f.dp.toPx(), size.height), 1.5f.dp.toPx(), StrokeCap.Round)
    }
}
