package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.components.DayProgress
import com.renmeza.app.ui.components.WeekDateSelector
import java.time.LocalDate

/**
 * Renders the week date selector as one lazy-list row, followed by a 20dp gap before the next row.
 */
internal class DiaryScreenWeekItem(
    private val onDateSelected: (LocalDate) -> Unit,
    private val weekDays: State<List<DayProgress>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WeekDateSelector(
            // Reading the state here makes this row recompose when the week list changes.
            days = weekDays.value,
            onDateSelected = onDateSelected,
            modifier = Modifier
                .fillMaxWidth()
                // Widen the selector by 16dp on each side and shift it left so it spans the full screen width
                .layout { measurable, constraints ->
                    val extraWidth = 16.dp.roundToPx() * 2
                    // Width is forced to exactly the parent's max plus 32dp. For example, 360px
                    // plus 32px gives 392px at density 1, so the selector cannot shrink back.
                    val placeable = measurable.measure(
                        constraints.copy(
                            minWidth = constraints.maxWidth + extraWidth,
                            maxWidth = constraints.maxWidth + extraWidth
                        )
                    )
                    // The row reports the parent's width, so the framework does not centre the
                    // wider selector itself.
                    layout(constraints.maxWidth, placeable.height) {
                        // Shifting left by the 16dp padding makes the extra width overhang both
                        // edges evenly.
                        placeable.place(-16.dp.roundToPx(), 0)
                    }
                },
            outerHorizontalPadding = 6.dp
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}
