/*
 * Shows a modal bottom sheet that asks the user to either subscribe or watch a rewarded ad before
 * adding food. The caller owns every decision: it passes the meal label and whether the ad is
 * ready, and gets back one of three callbacks (watch ad, subscribe, dismiss). The sheet draws a
 * hand-made camera icon and check-mark bullets on Canvas, all scaled from the canvas size. A fixed
 * list of three features sits between the title text and two full-width buttons. Only the ad
 * button reacts to isAdReady, switching between a disabled loading look and a clickable one.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R

/**
 * Ink and Gray are internal, so other files in the same module can use them. The four colours
 * below are private to this file.
 */
internal val Ink = Color(0xFF1A1A2E)
internal val Gray = Color(0xFF9AA0AC)
/**
 * Green marks the subscribe action and the check bullets. Orange is used only for the camera icon
 * and its tinted backdrop. Surface backs the close button and the ad button. Divider colours the
 * rule between the features and the buttons.
 */
private val Green = Color(0xFF4EBF8A)
private val Orange = Color(0xFFFF9500)
private val Surface = Color(0xFFF4F5F6)
private val Divider = Color(0xFFF0F1F3)

/// Bottom sheet offering either a subscription or a rewarded ad.
///
/// The ad button stays disabled and shows a spinner with "Загрузка…" until
/// the ad is ready, then flips to "Посмотреть рекламу".
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdOrSubscribeDialog(
    mealName: String,
    isAdReady: Boolean,                 // true = ad ready to present; false = still loading
    onWatchAd: () -> Unit,
    onSubscribe: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Swiping down, tapping outside and the X button all call the same onDismiss. The sheet stays
    // up for as long as this composable is called, so the caller must stop showing it from
    // onDismiss. The empty dragHandle lambda removes the default handle bar.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = {},
    ) {
        // ── Header row: X button right-aligned ──────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // X close button — small circle.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Surface),
                contentAlignment = Alignment.Center,
            ) {
                // The outer Box provides the circular clip and the Surface background, and the
                // IconButton inside it handles clicks. Both are 30dp, so the ripple is cut to the
                // same circle.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.size(30.dp),
                ) {
                    // The 12dp glyph is centred inside the 30dp tap target. Its contentDescription
                    // is what accessibility services read for the button.
                    Icon(
                        painter = androidx.compose.ui.res.painterResource(R.drawable.ic_x),
                        contentDescription = "Close",
                        tint = Gray,
                        modifier = Modifier.size(12.dp),
                    )
                }
            }
        }

        // ── Body ───────────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Icon in a soft-orange rounded square
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Orange.copy(alpha = 0.09f)),
                contentAlignment = Alignment.Center,
            ) {
                // Camera icon
                Canvas(modifier = Modifier.size(30.dp, 27.dp)) {
                    // w and h are pixel sizes of the 30x27dp canvas, so every shape below is
                    // placed by fractions of them and scales with screen density. For example, at
                    // density 2, w = 60 and h = 54.
                    val w = size.width
                    val h = size.height
                    // Outline path; built but not drawn
                    val bodyPath = androidx.compose.ui.graphics.Path().apply {
                        moveTo(w * 0.33f, h * 0.39f)
                        lineTo(w * 0.24f, h * 0.11f)
                        lineTo(w * 0.0f, h * 0.11f)
                        cubicTo(w * -0.05f, h * 0.11f, w * -0.05f, h * 0.39f, w * 0.0f, h * 0.39f)
                        lineTo(w * 0.33f, h * 0.39f)
                        moveTo(w * 0.33f, h * 0.39f)
                        lineTo(w * 0.5f, h * 0.11f)
                        lineTo(w, h * 0.11f)
                        cubicTo(w * 1.05f, h * 0.11f, w * 1.05f, h * 0.88f, w, h * 0.88f)
                        lineTo(w * 0.0f, h * 0.88f)
                        cubicTo(w * -0.05f, h * 0.88f, w * -0.05f, h * 0.39f, w * 0.0f, h * 0.39f)
                    }
                    // stroke body
                    drawRoundRect(
                        color = Orange,
                        topLeft = Offset(0f, h * 0.22f),
                        size = Size(w, h * 0.78f),
                        cornerRadius = CornerRadius(h * 0.18f),
                        style = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.5.dp.toPx()),
                    )
                    // viewfinder
                    val vfPath = androidx.compose.ui.graphics.Path().apply {
                        // This open three-segment hump rises from y = 0.22h, the top edge of the
                        // rounded body rectangle, to the canvas top. With h = 54, the body runs
                        // from y = 11.88 down to 54, and the hump spans x = 0.28w to 0.82w.
                        moveTo(w * 0.28f, h * 0.22f)
                        lineTo(w * 0.38f, h * 0.0f)
                        lineTo(w * 0.72f, h * 0.0f)
                        lineTo(w * 0.82f, h * 0.22f)
                    }
                    // Round caps and joins soften the hump's ends and corners, because the path is
                    // not closed.
                    drawPath(vfPath, Orange, style = androidx.compose.ui.graphics.drawscope.Stroke(
                        width = 1.5.dp.toPx(),
                        cap = StrokeCap.Round,
                        join = androidx.compose.ui.graphics.StrokeJoin.Round,
                    ))
                    // lens circle
                    drawCircle(
                        color = Orange,
                        radius = h * 0.22f,
                        center = Offset(w * 0.5f, h * 0.62f),
                        style = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.5.dp.toPx()),
                    )
                    // sparkle
                    val flashPath = androidx.compose.ui.graphics.Path().apply {
                        // This is an eight-point star centred at (0.84w, 0.22h) and closed by
                        // close(). It reaches from 0.74w to 0.94w and from 0.12h to 0.32h, so it
                        // overlaps the right end of the viewfinder hump.
                        moveTo(w * 0.84f, h * 0.12f)
                        lineTo(w * 0.87f, h * 0.19f)
                        lineTo(w * 0.94f, h * 0.22f)
                        lineTo(w * 0.87f, h * 0.25f)
                        lineTo(w * 0.84f, h * 0.32f)
                        lineTo(w * 0.81f, h * 0.25f)
                        lineTo(w * 0.74f, h * 0.22f)
                        lineTo(w * 0.81f, h * 0.19f)
                        close()
                    }
                    // No style is given, so drawPath fills the star instead of stroking it. The
                    // 80% alpha lets the body outline show through where they overlap.
                    drawPath(flashPath, Orange.copy(alpha = 0.8f))
                }
            }

            // The title that follows compares mealName with one exact string, which is
            // case-sensitive. A match shows a fixed title. Any other value, such as "завтрак", is
            // inserted after "Добавить".
            Spacer(Modifier.height(16.dp))

            // Title
            Text(
                text = if (mealName == "приём пищи") "Добавить еду" else "Добавить $mealName",
                color = Ink,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.03).sp,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(6.dp))

            // The embedded newline forces a two-line description. lineHeight 19sp sets the spacing
            // between those two lines.
            Text(
                text = "ИИ считает КБЖУ — фото, голос или текст.\nДоступно в подписке или после рекламы.",
                color = Gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.sp,
            )

            Spacer(Modifier.height(18.dp))

            // ── Feature rows — title + subtitle, green check bullets ──
            val features = listOf(
                "Фото блюда — ИИ определит состав" to "Достаточно сфотографировать",
                "Голос — скажи что ел" to "ИИ распознает и посчитает",
                "Текст — напиши как удобно" to "Любой формат, без шаблонов",
            )
            // This column has no fillMaxWidth, so it is as wide as its widest row. The parent
            // column centres that block, while Alignment.Start keeps the rows left-aligned inside
            // it.
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each Pair is split into title and subtitle. Rows appear in list order, spaced
                // 10dp apart.
                features.forEach { (title, subtitle) ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Green check bullet
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Green.copy(alpha = 0.1f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The check mark is an open polyline: from the left middle, down to
                            // 36% of the width at the bottom, then up to the top-right corner. On
                            // a 13x10dp canvas at density 1, the bend sits at (4.68, 10). It is
                            // stroked, not filled.
                            Canvas(modifier = Modifier.size(13.dp, 10.dp)) {
                                val path = androidx.compose.ui.graphics.Path().apply {
                                    moveTo(0f, size.height * 0.5f)
                                    lineTo(size.width * 0.36f, size.height)
                                    lineTo(size.width, 0f)
                                }
                                drawPath(path, Green, style = androidx.compose.ui.graphics.drawscope.Stroke(
                                    width = 1.8.dp.toPx(),
                                    cap = StrokeCap.Round,
                                    join = androidx.compose.ui.graphics.StrokeJoin.Round,
                                ))
                            }
                        }
                        // The title and subtitle stack to the right of the bullet. Only the title
                        // sets a lineHeight, so the subtitle uses the default spacing.
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Text(
                                title,
                                color = Ink,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 17.sp,
                            )
                            Text(
                                subtitle,
                                color = Gray,
                                fontSize = 11.sp,
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            // The divider separates the informational part from the two actions. The spacers
            // around it give 18dp above and 16dp below.
            HorizontalDivider(color = Divider)
            Spacer(Modifier.height(16.dp))

            // ── Subscribe CTA ──
            Button(
                onClick = onSubscribe,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Green,
                ),
            ) {
                // Button content is laid out in a row, so this Column is what stacks the plan name
                // over the price line. Neither Text sets a colour, so both take the button's
                // default content colour, because only containerColor is overridden.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "Безлимитный план",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = (-0.01).sp,
                    )
                    // The price is literal text in this string and is not read from any parameter.
                    // Changing it means editing this line.
                    Text(
                        "$7.99 / мес — фото, голос и текст без лимитов",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            // The ad button below uses enabled = isAdReady. While it is false, taps do nothing and
            // disabledContainerColor (Surface at half alpha) replaces the normal background.
            Spacer(Modifier.height(10.dp))

            // ── Secondary CTA: watch ad.
            // Disabled with a spinner until the ad is ready.
            Button(
                onClick = onWatchAd,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                enabled = isAdReady,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Surface,
                    disabledContainerColor = Surface.copy(alpha = 0.5f),
                ),
            ) {
                // While loading, a 16dp spinner and an 8dp gap sit to the left of the label,
                // because the button content is a row.
                if (!isAdReady) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Gray,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The explicit Ink colour overrides the button's content colour. The label
                    // therefore stays Ink even while the button is disabled, and only the
                    // background fades.
                    Text(
                        text = if (isAdReady) "Посмотреть рекламу" else "Загрузка…",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = (-0.01).sp,
                        color = Ink,
                    )
                    // The duration hint appears only once the ad is ready, so the loading state
                    // shows a single line. The fixed 54dp height keeps the button from changing
                    // size when the second line appears.
                    if (isAdReady) {
                        Text(
                            "бесплатно · ~30 секунд",
                            color = Gray,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    }
                }
            }
        }
    }
}
