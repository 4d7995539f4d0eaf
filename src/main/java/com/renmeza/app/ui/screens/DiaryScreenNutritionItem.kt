/*
 * Shows the day's nutrition ring with calorie and water totals, followed by a 24dp gap. Values are
 * read from four caller-owned states on each composition. If day or water data is missing, the
 * count falls back to zero so the ring still draws; for example, a null dayData gives eatenKcal 0.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.renmeza.app.ui.components.BJUProgress
import com.renmeza.app.ui.components.NutritionRing
import com.renmeza.app.ui.viewmodels.DiaryUiState
import com.renmeza.app.ui.viewmodels.WaterUiState

internal class DiaryScreenNutritionItem(
    private val onAddWater: () -> Unit,
    private val onWaterButtonPositioned: (Offset, Float) -> Unit,
    private val bjuProgress: State<BJUProgress>,
    private val uiState: State<DiaryUiState>,
    private val remaining: State<Int>,
    private val waterState: State<WaterUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Eaten and remaining calories come from separate states, so the ring shows whatever
        // remaining holds rather than the limit minus eaten. Taps on the water button and its
        // reported position are passed straight through to the caller.
        NutritionRing(
            bjuProgress = bjuProgress.value,
            eatenKcal = uiState.value.dayData?.totalCalories ?: 0,
            remainingKcal = remaining.value,
            dailyKcalLimit = uiState.value.dailyKcalLimit,
            waterMl = waterState.value.waterData?.totalMl ?: 0,
            waterNormMl = waterState.value.dailyNormMl,
            onAddWater = onAddWater,
            onWaterButtonPositioned = onWaterButtonPositioned
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
}
