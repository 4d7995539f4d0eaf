/*
 * Renders a tappable pill that toggles between a collapsed and an expanded view of photo
 * recognition results, then crossfades the matching body below it. The expanded flag, the visible
 * food items and the selected meal all live in MutableState objects owned by the caller, so a
 * toggle here is seen wherever else that state is read. The callbacks and item and meal state are
 * passed through unchanged to PhotoResultModeContent, which draws the body for the current mode.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.FoodItemResponse

/**
 * Declared on ColumnScope, so it must be called from inside a Column, and its own Column becomes a
 * child of that parent.
 */
@Composable
internal fun ColumnScope.PhotoResultBottomSheetContent(
    isExpandedState: MutableState<Boolean>,
    visibleItemsState: MutableState<List<FoodItemResponse>>,
    onConfirm: (List<FoodItemResponse>, String) -> Unit,
    onClarify: (FoodItemResponse, String) -> Unit,
    selectedMealState: MutableState<String>,
) {
    // Delegating to the caller's state means the assignment in the click handler writes straight
    // back to isExpandedState rather than to a local copy.
    var isExpanded by isExpandedState
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Passing a remembered interaction source with a null indication keeps the pill
            // clickable while drawing no ripple; remember keeps the same source across
            // recompositions.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(RsGreen.copy(alpha = 0.1f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { isExpanded = !isExpanded }
                    .padding(horizontal = 16.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The label follows the same flag as the chevron, so the two always change
                // together on a tap.
                Text(
                    text = if (isExpanded) "Свернуть" else "Состав блюд",
                    color = RsGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = (-0.01).sp,
                )
                // Chevron pointing up when expanded, down when collapsed
                Canvas(modifier = Modifier.size(10.dp, 6.dp)) {
                    // Points are fractions of the 10×6 dp canvas: collapsed gives (1, 0.9), (5,
                    // 5.1), (9, 0.9) dp, a downward V, and expanded swaps the y values for an
                    // upward one.
                    val path = Path()
                    if (isExpanded) {
                        path.moveTo(size.width * 0.1f, size.height * 0.85f)
                        path.lineTo(size.width * 0.5f, size.height * 0.15f)
                        path.lineTo(size.width * 0.9f, size.height * 0.85f)
                    } else {
                        path.moveTo(size.width * 0.1f, size.height * 0.15f)
                        path.lineTo(size.width * 0.5f, size.height * 0.85f)
                        path.lineTo(size.width * 0.9f, size.height * 0.15f)
                    }
                    // The 1.6 dp stroke width is converted to pixels with the current density, and
                    // round caps and joins soften the ends and the tip of the V.
                    drawPath(
                        path = path,
                        color = RsGreen,
                        style = Stroke(
                            width = 1.6.dp.toPx(),
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                        ),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The content lambda uses its own expanded argument rather than isExpanded, so the
        // outgoing view keeps its old mode while it fades out over 150 ms and the new one fades in
        // over 200 ms.
        AnimatedContent(
            targetState = isExpanded,
            transitionSpec = { fadeIn(tween(200)) togetherWith fadeOut(tween(150)) },
            label = "photo_result_mode",
        ) { expanded ->
            PhotoResultModeContent(
                expanded = expanded,
                visibleItemsState = visibleItemsState,
                onConfirm = onConfirm,
                onClarify = onClarify,
                selectedMealState = selectedMealState,
            )
        }
    }
}
