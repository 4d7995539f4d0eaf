/*
 * Shows a one-off hint over a target whose center and radius are given in root coordinates.
 * CoachmarkOverlay draws nothing unless the target is valid, then fades CoachmarkContent in and
 * out. CoachmarkContent first records its own root offset so it can convert the target into
 * overlay space. It then draws the scrim, the hole and the glow on a Canvas, places the card with
 * layoutBubble, and saves the card's bounds once it has been positioned. A later composition uses
 * those bounds to place the triangular pointer, so the pointer always appears one layout pass
 * after the card.
 */
package com.renmeza.app.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt

/**
 * AccentBase colors the glow and the ring around the hole, and all three accents form the button
 * gradient.
 */
private val AccentTop = Color(0xFFFFCB8A)
private val AccentBase = Color(0xFFF29A48)
private val AccentDeep = Color(0xFFE07F2E)
/**
 * Colors for the title and message text on the white card.
 */
private val BubbleText = Color(0xFF2A2A2A)
private val BubbleMuted = Color(0xFF6B7280)

/**
 * Полноэкранная подсказка для цели на экране: оверлей затемняет весь
 * контент, кроме круглого «окна» над целью (через BlendMode.Clear), рисует
 * вокруг окна контур с пульсирующим оранжевым свечением и показывает рядом
 * плашку с кнопкой "Понятно" для закрытия. Положение задаётся через
 * [targetCenter]/[targetRadiusPx] — центр и радиус цели в координатах корня.
 */
@Composable
fun CoachmarkOverlay(
    visible: Boolean,
    targetCenter: Offset,
    targetRadiusPx: Float,
    title: String,
    message: String,
    tail: CoachmarkTail,
    onDismiss: () -> Unit,
) {
    // Без валидных координат или радиуса цели оверлей не рисуется.
    if (targetCenter == Offset.Unspecified || targetRadiusPx <= 0f) return

    // AnimatedVisibility disposes the content once the exit fade ends, so the remembered state in
    // CoachmarkContent starts fresh and the card's pop-in replays on every show.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(260)),
        exit = fadeOut(tween(220)),
    ) {
        // Back is intercepted only while visible is true, so during the exit fade the back press
        // reaches the screen underneath.
        BackHandler(enabled = visible, onBack = onDismiss)
        CoachmarkContent(targetCenter, targetRadiusPx, title, message, tail, onDismiss)
    }
}

@Composable
private fun CoachmarkContent(
    targetCenter: Offset,
    targetRadiusPx: Float,
    title: String,
    message: String,
    tail: CoachmarkTail,
    onDismiss: () -> Unit,
) {
    val density = LocalDensity.current

    val infinite = rememberInfiniteTransition(label = "pulse")
    // RepeatMode.Reverse makes pulse run 0→1 over 1600 ms, then back to 0, giving a 3200 ms
    // breathing cycle.
    val pulse by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1600, easing = EaseInOutSine), RepeatMode.Reverse),
        label = "pulseValue",
    )

    // The hole is 8.dp wider than the target so the target is not cut at its edge, e.g. a 40 px
    // radius at density 2 gives 40 + 16 = 56 px.
    val holeRadiusPx = targetRadiusPx + with(density) { 8.dp.toPx() }
    val bubbleGapPx = with(density) { 18.dp.toPx() }
    val tailHalfWidthPx = with(density) { 11.dp.toPx() }
    val tailHeightPx = with(density) { 10.dp.toPx() }
    val tailEdgeInsetPx = with(density) { 26.dp.toPx() }

    // Координаты цели заданы в системе корня, а оверлей может начинаться не в
    // начале корня — вычитаем его offset, чтобы вырез и отрисовка использовали
    // одно пространство.
    var canvasOffset by remember { mutableStateOf(Offset.Zero) }
    // Until onGloballyPositioned reports, canvasOffset is Zero and the raw root coordinates are
    // used. For example, target (200, 500) with the overlay at root y 80 becomes (200, 420) after
    // the next recomposition.
    val holeCenterInCanvas = targetCenter - canvasOffset

    var bubbleShown by remember { mutableStateOf(false) }
    // Stays null until the card has been laid out, so no pointer is drawn in the first frame.
    var bubbleRect by remember { mutableStateOf<Rect?>(null) }

    // Перехватываем тапы по всему оверлею (без ripple), чтобы они не доходили
    // до контента под ним; закрыть подсказку можно только кнопкой "Понятно".
    val noRippleTapBlocker = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { canvasOffset = it.positionInRoot() }
            .clickable(interactionSource = noRippleTapBlocker, indication = null, onClick = {}),
    ) {
        // Offscreen compositing makes BlendMode.Clear erase only this layer's own pixels, so the
        // hole shows the content beneath instead of punching through to an empty window.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
        ) {
            // The scrim must be drawn before the Clear circle, because Clear only erases what is
            // already in the layer.
            drawRect(Color(0xCC0E1525))
            drawCircle(
                color = Color.Transparent,
                radius = holeRadiusPx,
                center = holeCenterInCanvas,
                blendMode = BlendMode.Clear,
            )
            // With a 56 px hole at density 2, the glow grows from 68 px at pulse 0 to 80 px at
            // pulse 1. The gradient stops are fractions of that radius, so the color is a thin
            // band near the outer edge. Its alpha goes from 0.275 to 0.55 as the band starts just
            // outside the hole (0.86 × 68 ≈ 58.5).
            val glowRadius = holeRadiusPx + 6.dp.toPx() + pulse * 6.dp.toPx()
            drawCircle(
                brush = Brush.radialGradient(
                    0.86f to Color.Transparent,
                    0.97f to AccentBase.copy(alpha = (0.5f + pulse * 0.5f) * 0.55f),
                    1.0f to Color.Transparent,
                    center = holeCenterInCanvas,
                    radius = glowRadius,
                ),
                radius = glowRadius,
                center = holeCenterInCanvas,
            )
            // The stroke is centered on the hole radius, so half of its width falls inside the
            // cleared circle.
            drawCircle(
                color = AccentBase.copy(alpha = 0.9f),
                radius = holeRadiusPx,
                center = holeCenterInCanvas,
                style = Stroke(width = 2.dp.toPx()),
            )
        }

        // This runs once after the first composition. Since animateFloatAsState starts at its
        // first target, flipping the flag animates the card from scale 0.85 and alpha 0 up to 1.
        LaunchedEffect(Unit) { bubbleShown = true }
        val bubbleScale by animateFloatAsState(
            targetValue = if (bubbleShown) 1f else 0.85f,
            animationSpec = spring(dampingRatio = 0.75f, stiffness = 400f),
            label = "bubbleScale",
        )
        val bubbleAlpha by animateFloatAsState(
            targetValue = if (bubbleShown) 1f else 0f,
            animationSpec = tween(220),
            label = "bubbleAlpha",
        )

        // The card is aligned TopStart so the offsets placed by layoutBubble count from the
        // overlay's origin. The card bounds are stored in that same space, which lets the pointer
        // math mix them with holeCenterInCanvas.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .layoutBubble(holeCenterInCanvas, holeRadiusPx, bubbleGapPx, tail)
                .graphicsLayer {
                    scaleX = bubbleScale
                    scaleY = bubbleScale
                    alpha = bubbleAlpha
                    // The card scales from the edge that faces the target: its top edge when it
                    // sits below the hole, its bottom edge when it sits above.
                    transformOrigin = TransformOrigin(0.5f, if (tail == CoachmarkTail.BELOW) 0f else 1f)
                }
                .onGloballyPositioned { coords ->
                    bubbleRect = Rect(coords.positionInParent(), coords.size.toSize())
                },
        ) {
            // The button is the only tap that dismisses the hint, because the surrounding Box
            // swallows all other taps.
            CoachmarkBubble(title = title, message = message, onDismiss = onDismiss)
        }

        // Хвостик — отдельный элемент: его центр по X привязан к оси цели
        // (holeCenterInCanvas.x) и зажат в пределах плашки с отступом от её краёв.
        bubbleRect?.let { bubble ->
            val clampedX = holeCenterInCanvas.x.coerceIn(
                bubble.left + tailEdgeInsetPx,
                bubble.right - tailEdgeInsetPx,
            )
            // At density 1, a card spanning 16..316 limits the pointer center to 42..290. A target
            // at x 20 is moved to 42, which gives tailLeft 31.
            val tailLeft = clampedX - tailHalfWidthPx
            // BELOW: хвостик рисуется НАД телом плашки, остриём вверх к цели.
            // ABOVE: хвостик рисуется ПОД телом плашки, остриём вниз к цели.
            val tailTop = if (tail == CoachmarkTail.BELOW) {
                // The pointer sits flush against the card's top edge, so its base touches the
                // card.
                bubble.top - tailHeightPx
            } else {
                // The pointer starts at the card's bottom edge and extends downward.
                bubble.bottom
            }
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(tailLeft.roundToInt(), tailTop.roundToInt()) }
                    .graphicsLayer {
                        alpha = bubbleAlpha
                        // The pointer scales from the edge that touches the card, the reverse of
                        // the card's own origin, so the two stay joined while growing.
                        transformOrigin = TransformOrigin(0.5f, if (tail == CoachmarkTail.BELOW) 1f else 0f)
                        scaleX = bubbleScale
                        scaleY = bubbleScale
                    },
            ) {
                // The card is below the target in the BELOW case, so the pointer must aim upward.
                BubbleTail(pointsUp = tail == CoachmarkTail.BELOW)
            }
        }
    }
}

/**
 * Центрирует плашку по оси цели и зажимает её по горизонтали в пределах
 * ширины с отступом 16.dp от краёв; по вертикали ставит над или под вырезом
 * с зазором [gapPx], не выше верхнего края.
 */
private fun Modifier.layoutBubble(
    targetCenter: Offset,
    holeRadiusPx: Float,
    gapPx: Float,
    tail: CoachmarkTail,
): Modifier = layout { measurable, constraints ->
    val bubble = measurable.measure(constraints)
    // Measured inside a fillMaxSize Box, maxWidth is the overlay's width.
    val screenWidth = constraints.maxWidth
    val edgePaddingPx = 16.dp.roundToPx()

    // With width 400, padding 16 and a 300 px card, the allowed left range is 16..84. A target at
    // x 60 gives an ideal left of -90, which is clamped to 16. If the card is wider than the width
    // minus 32, coerceAtLeast collapses the range to 16.
    val idealLeft = (targetCenter.x - bubble.width / 2f).roundToInt()
    val clampedLeft = idealLeft
        .coerceIn(
            edgePaddingPx,
            (screenWidth - bubble.width - edgePaddingPx).coerceAtLeast(edgePaddingPx),
        )

    // At density 2 with center y 500, hole 56, gap 36 and card height 200, ABOVE gives 500 − 56 −
    // 36 − 200 = 208.
    val idealTop = when (tail) {
        // Плашка встаёт целиком над вырезом.
        CoachmarkTail.ABOVE -> (targetCenter.y - holeRadiusPx - gapPx - bubble.height).roundToInt()
        // Плашка встаёт целиком под вырезом своим ВЕРХОМ.
        CoachmarkTail.BELOW -> (targetCenter.y + holeRadiusPx + gapPx).roundToInt()
    }
    val clampedTop = idealTop.coerceAtLeast(0)

    // The layout reports the card's own size, so the parent treats it as a card-sized child placed
    // at the clamped offset.
    layout(bubble.width, bubble.height) {
        bubble.place(clampedLeft, clampedTop)
    }
}

@Composable
private fun CoachmarkBubble(
    title: String,
    message: String,
    onDismiss: () -> Unit,
) {
    // One shape serves both the shadow and the clip so the shadow follows the rounded corners.
    val shape = RoundedCornerShape(20.dp)
    // The 300.dp cap is the width that layoutBubble sees when it centers and clamps the card.
    Column(
        modifier = Modifier
            .widthIn(max = 300.dp)
            .shadow(elevation = 18.dp, shape = shape, ambientColor = Color(0x33E07F2E), spotColor = Color(0x4DE07F2E))
            .clip(shape)
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = BubbleText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = message,
            color = BubbleMuted,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 19.sp,
        )
        Spacer(Modifier.height(16.dp))
        GotItButton(onClick = onDismiss)
    }
}

/**
 * Сам хвостик-треугольник — отдельный виджет, чтобы его центр по X можно было
 * двигать независимо от центра самой плашки (см. [CoachmarkContent]).
 */
@Composable
private fun BubbleTail(pointsUp: Boolean) {
    // These 22×10 dp must match tailHalfWidthPx (11.dp) and tailHeightPx (10.dp) in
    // CoachmarkContent, or the pointer will be offset from its computed position.
    Canvas(
        modifier = Modifier.size(width = 22.dp, height = 10.dp),
    ) {
        val w = size.width
        val h = size.height
        // Pointing up puts the apex at top center with the base along the bottom edge, and
        // pointing down reverses this.
        val path = Path().apply {
            if (pointsUp) {
                moveTo(w / 2f, 0f)
                lineTo(w, h)
                lineTo(0f, h)
            } else {
                moveTo(0f, 0f)
                lineTo(w, 0f)
                lineTo(w / 2f, h)
            }
            close()
        }
        // The white fill matches the card background so the pointer looks like part of the card.
        drawPath(path, color = Color.White)
    }
}

@Composable
private fun GotItButton(onClick: () -> Unit) {
    // Clipping comes before background and clickable so the ripple stays inside the rounded shape.
    // Padding comes after clickable, so the whole padded area is tappable.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Brush.linearGradient(listOf(AccentTop, AccentBase, AccentDeep)))
            .clickable(onClick = onClick)
            .padding(horizontal = 40.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "Понятно",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
