package com.renmeza.app.ui.onboarding.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType
import kotlin.math.roundToInt

@Composable
fun RulerPicker(
    min: Float,
    max: Float,
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    step: Float = 0.1f,
    tickSpacing: Dp = 5.dp,
) {
    val density = LocalDensity.current
    // Converted once because scroll offsets are in pixels; whole pixels, as each cell is laid out.
    val tickSpacingPx = with(density) { tickSpacing.roundToPx().toFloat() }

    // Number of step intervals between min and max
    val totalCount = ((max - min) / step).roundToInt()

    val scrollState = rememberScrollState()
    var containerWidth by remember { mutableStateOf(0) }

    // Sync: scroll to selected value when the layout width changes
    LaunchedEffect(containerWidth) {
        // Width is 0 until first layout. The effect is keyed on width only, so a later value from
        // the parent does not move the ruler.
        if (containerWidth > 0) {
            // Offset of a value is its step count from min times the tick width, e.g. min 40,
            // value 42.5, step 0.1, 10px ticks: 25 steps give 250px. The leading spacer puts that
            // tick under the centre indicator.
            val targetScroll = (((value - min) / step) * tickSpacingPx).roundToInt()
            scrollState.scrollTo(targetScroll)
        }
    }

    // Sync: report scroll changes to parent
    LaunchedEffect(scrollState.value, containerWidth) {
        if (containerWidth > 0) {
            // Inverse of the mapping above, snapped to the nearest tick: 254px / 10px rounds to
            // tick 25, i.e. 42.5.
            val tickIndex = (scrollState.value / tickSpacingPx).roundToInt()
            // Kept to one decimal to match the "%.1f" display, then clamped so overscroll never
            // reports outside min..max.
            val newValue = (min + tickIndex * step).let {
                // Round to one decimal place
                (it * 10).roundToInt() / 10f
            }.coerceIn(min, max)
            // Reporting only on change avoids calling the parent for every pixel scrolled within
            // one tick.
            if (newValue != value) {
                onValueChange(newValue)
            }
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Value display
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = String.format("%.1f", value),
                style = KaliType.RulerValue,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = label,
                modifier = Modifier.padding(bottom = 10.dp),
                style = KaliType.Body.copy(color = KaliColors.TextTertiary, fontSize = 20.sp),
            )
        }

        // Ruler track + center indicator
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .onSizeChanged { containerWidth = it.width },
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Leading spacer: half the width less half a cell, so the first tick, centred in
                // its cell, sits under the centre indicator at scroll 0
                Spacer(Modifier.width(with(density) { ((containerWidth - tickSpacingPx) / 2f).toDp() }))

                // Inclusive range gives totalCount + 1 ticks, so max itself has a tick.
                for (i in 0..totalCount) {
                    // Indices count from min, so major marks fall every 10 steps past min and mid
                    // marks every 5.
                    val isMajor = i % 10 == 0
                    val isMid = !isMajor && i % 5 == 0

                    val tickHeight = when {
                        isMajor -> 28.dp
                        isMid -> 18.dp
                        else -> 10.dp
                    }
                    val alpha = when {
                        isMajor -> 0.7f
                        isMid -> 0.55f
                        else -> 0.35f
                    }

                    // Each cell is exactly tickSpacingPx wide so the scroll offset stays a linear
                    // multiple of tickSpacingPx.
                    Box(
                        modifier = Modifier
                            .width(tickSpacing)
                            .height(56.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .width(1.5.dp)
                                .height(tickHeight)
                                .background(
                                    KaliColors.TextSecondary.copy(alpha = alpha),
                                ),
                        )
                    }
                }

                // Trailing spacer
                Spacer(Modifier.width(with(density) { (containerWidth / 2f).toDp() }))
            }

            // Center indicator — rounded rectangle
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 4.dp)
                    .width(2.5.dp)
                    .height(24.dp)
                    .background(
                        KaliColors.TextPrimary,
                        shape = RoundedCornerShape(2.dp),
                    ),
            )
        }
    }
}
