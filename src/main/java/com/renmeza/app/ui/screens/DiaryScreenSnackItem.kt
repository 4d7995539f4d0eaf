/*
 * Draws the snack entry of the diary list as a meal card over the caller's snack entries. The row
 * reads those entries and passes the sheet states on only when the add action is tapped.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.ui.components.MealCard

internal class DiaryScreenSnackItem(
    private val onSnackClick: () -> Unit,
    private val snackEntries: State<List<DiaryEntryResponse>>,
    private val addFoodSheetMealType: MutableState<String>,
    private val showAddFoodSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The "snack" key appears both as mealId and in the add action, so the card and the sheet
        // name the same meal.
        MealCard(
            mealId = "snack",
            entries = snackEntries.value,
            onClick = onSnackClick,
            onAddClick = { openAddFoodSheetForMeal(addFoodSheetMealType, showAddFoodSheet, "snack") }
        )
        // This gap is 12dp, wider than the 10dp after the other meal cards.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
