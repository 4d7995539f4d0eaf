/*
 * Paints a white box, scatters faint black dots over its whole area with a Canvas, then composes
 * the caller's content above them. Dot i takes its x, y and alpha from the same index of the three
 * arrays.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.random.Random

/**
 * Белый фон с лёгким noise-текстурным эффектом.
 *
 * Точки генерируются детерминированно один раз (remember),
 * рисуются через Canvas.
 */
@Composable
fun NoiseBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Фиксированные точки: 1400 шт, координаты [0..1], прозрачность [0..1]
    val noiseX   = remember { FloatArray(1400) { Random(seed = it * 3 + 1262570569).nextFloat() } }
    // Seeds step by 3 per index and the arrays are offset by 0, 1 and 2, so no two of the 4200
    // generators share a seed; index 1 uses the base plus 3, 4 and 5.
    val noiseY   = remember { FloatArray(1400) { Random(seed = it * 3 + 1262570570).nextFloat() } }
    val noiseAlp = remember { FloatArray(1400) { Random(seed = it * 3 + 1262570571).nextFloat() } }

    Box(modifier = modifier.background(Color.White)) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            for (i in 0 until 1400) {
                drawCircle(
                    color  = Color(0f, 0f, 0f, noiseAlp[i] * 0.035f),
                    radius = 0.9f,
                    center = Offset(noiseX[i] * size.width, noiseY[i] * size.height),
                )
            }
        }
        // The content is called after the Canvas, so it draws on top of the dots.
        content()
    }
}
