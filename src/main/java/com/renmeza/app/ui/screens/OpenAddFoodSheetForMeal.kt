/*
 * Opens the add-food sheet by storing the meal type and then raising its visibility flag, and
 * picks a default meal type from the clock.
 */
package com.renmeza.app.ui.screens

import androidx.compose.runtime.MutableState
import java.time.LocalTime

/** Открывает лист добавления еды для приёма пищи mealType. */
fun openAddFoodSheetForMeal(
    addFoodSheetMealType: MutableState<String>,
    showAddFoodSheet: MutableState<Boolean>,
    mealType: String,
) {
    addFoodSheetMealType.value = mealType
    showAddFoodSheet.value = true
}

/** Приём пищи по времени суток: для «+» в навбаре, когда приём не выбран на карточке. */
internal fun mealTypeForTime(time: LocalTime): String = when {
    // Only the hour counts: 0:00–10:59 is breakfast, 11–15 lunch, 16–20 dinner, and only 21–23 is
    // snack.
    time.hour < 11 -> "breakfast"
    time.hour < 16 -> "lunch"
    time.hour < 21 -> "dinner"
    else -> "snack"
}
