/*
 * Shows a vertical snapping wheel picker, plus a frame that lays several wheels side by side under
 * one shared band and fade. WheelPicker pads its LazyColumn with halfCount blank rows at each end,
 * so the first visible list index always equals the index of the item in the centre row. The
 * caller holds the selection: the picker starts scrolled to `selected` and reports a new value
 * through `onSelected`, either when a scroll settles or at once on a tap. DrumContainer draws the
 * same band, height and fades as WheelPicker but leaves the columns to the caller's Row content.
 */
package com.renmeza.app.ui.onboarding.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliRadius
import com.renmeza.app.ui.onboarding.theme.KaliType
import kotlinx.coroutines.launch

@Composable
fun <T : Any> WheelPicker(
    items: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    formatItem: (T) -> String = { it.toString() },
    itemHeight: Dp = 54.dp,
    visibleCount: Int = 7, // must be odd
    showSelectionBackground: Boolean = true,
    showGradient: Boolean = true,
    gradientColor: Color = KaliColors.Background
) {
    // An odd count leaves one centre row with the same number of rows above and below it, which
    // the spacers and overlays depend on.
    require(visibleCount % 2 == 1) { "visibleCount must be odd" }

    // For example, 7 visible rows gives 3 rows on each side of the centre.
    val halfCount = visibleCount / 2
    // With the leading spacers, first index k puts item k in the centre row. If `selected` is not
    // in the list, indexOf returns -1, which is raised to 0.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = items.indexOf(selected).coerceAtLeast(0))
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    val scope = rememberCoroutineScope()

    // React to scroll end
    val isScrolling = listState.isScrollInProgress
    // Keyed on the scrolling flag, so the effect runs again each time a scroll starts or stops,
    // and it also runs on first composition. If `selected` was missing, that first run therefore
    // reports items[0].
    LaunchedEffect(isScrolling) {
        if (!listState.isScrollInProgress) {
            // The first visible index is the centred item's index because of the spacers. The
            // clamp keeps a position scrolled into the trailing spacers on the last item.
            val index = listState.firstVisibleItemIndex.coerceIn(0, items.lastIndex)
            val newSelected = items[index]
            // Skips the callback when the settled item is already selected, so the caller is not
            // told again about a value it already holds.
            if (newSelected != selected) onSelected(newSelected)
        }
    }

    // Total height is one row per visible slot, for example 54dp times 7 gives 378dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(itemHeight * visibleCount),
        contentAlignment = Alignment.Center
    ) {
        // Selection background
        if (showSelectionBackground) {
            // Drawn before the list so it sits behind the text, and centred by the parent, which
            // lines it up with the middle row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .padding(horizontal = 8.dp)
                    .background(KaliColors.Surface2, RoundedCornerShape(KaliRadius.WheelHL.dp))
            )
        }

        LazyColumn(
            state = listState,
            flingBehavior = flingBehavior,
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            userScrollEnabled = true
        ) {
            // Leading spacer
            items(halfCount) {
                // Blank rows let the first item scroll into the centre row.
                Box(modifier = Modifier.height(itemHeight).fillMaxWidth())
            }

            itemsIndexed(items) { index, item ->
                val isSelected = item == selected
                Box(
                    modifier = Modifier
                        .height(itemHeight)
                        .fillMaxWidth()
                        .clickable {
                            // Snap to this item
                            scope.launch { listState.animateScrollToItem(index) }
                            // Reported right away instead of waiting for the scroll to settle.
                            // When it settles, the effect sees the same item and skips the
                            // callback if the caller has already updated `selected`.
                            onSelected(item)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = formatItem(item),
                        style = if (isSelected) KaliType.WheelSelected else KaliType.WheelUnselected
                    )
                }
            }

            // Trailing spacer
            items(halfCount) {
                // Blank rows let the last item scroll into the centre row.
                Box(modifier = Modifier.height(itemHeight).fillMaxWidth())
            }
        }

        // Top & bottom fade overlays
        if (showGradient) {
            // The fades cover every row except the centre one, for example 3 × 54dp = 162dp each.
            val gradientHeight = itemHeight * halfCount

            // Added after the list, so it draws on top of the rows and fades them into the
            // background colour.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(gradientHeight)
                    .align(Alignment.TopCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(gradientColor, Color.Transparent)
                        )
                    )
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(gradientHeight)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, gradientColor)
                        )
                    )
            )
        }
    }
}

@Composable
fun DrumContainer(
    modifier: Modifier = Modifier,
    itemHeight: Dp = 54.dp,
    visibleCount: Int = 7,
    gradientColor: Color = KaliColors.Background,
    content: @Composable RowScope.() -> Unit
) {
    // No odd check here. With an even count, the centred band sits between two rows.
    val halfCount = visibleCount / 2
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(KaliColors.Background, RoundedCornerShape(KaliRadius.Wheel.dp))
            .height(itemHeight * visibleCount),
        contentAlignment = Alignment.TopStart
    ) {
        // Selection band (centered)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .padding(horizontal = 10.dp)
                .align(Alignment.Center)
                .background(KaliColors.Surface2, RoundedCornerShape(KaliRadius.WheelHL.dp))
        )

        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Children are placed left to right from the top edge and fill the full height. The
            // band is drawn before them, so it sits behind them.
            content()
        }

        // top gradient
        val gradientHeight = itemHeight * halfCount
        // Added after the content, so the fades cover all the columns at once.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(gradientHeight)
                .align(Alignment.TopCenter)
                .background(Brush.verticalGradient(listOf(gradientColor, Color.Transparent)))
        )
        // bottom gradient
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(gradientHeight)
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, gradientColor)))
        )
    }
}
