/*
 * Renders the lunch entry of the diary list as a meal card plus a trailing gap. The entries and
 * sheet states all come from the caller. Nothing is changed here until the card's add action runs,
 * which opens the sheet for lunch.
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

/**
 * Lunch row: passes the sheet's meal-type and visibility states to openAddFoodSheetForMeal.
 */
internal class DiaryScreenLunchItem(
    private val onLunchClick: () -> Unit,
    private val lunchEntries: State<List<DiaryEntryResponse>>,
    private val addFoodSheetMealType: MutableState<String>,
    private val showAddFoodSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading lunchEntries.value during composition ties the card to that state, so new or
        // removed entries redraw it. The "lunch" key is repeated in the add action and must stay
        // in step with mealId.
        MealCard(
            mealId = "lunch",
            entries = lunchEntries.value,
            onClick = onLunchClick,
            onAddClick = { openAddFoodSheetForMeal(addFoodSheetMealType, showAddFoodSheet, "lunch") }
        )
        // This leaves a 10dp gap before the following list entry.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
