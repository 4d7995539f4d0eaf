/*
 * Supplies per-index row content for a lazy list of recognized food items, drawing a FoodItemRow
 * and an 8dp spacer for each index. The caller passes in the meal-type MutableState and keeps its
 * own reference to it, so the caller can read the same value the rows show, for example when
 * adding every item at once. Adding a single item hands that item and the current meal type to
 * onAddItem.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.data.network.FoodItemResponse

/**
 * Callers remember one instance per item list, so the list, the callback and the holder stay fixed
 * for that list. Every index passed to invoke must lie within items.
 */
class RecognizedFoodItemContent(
    private val items: List<FoodItemResponse>,
    private val onAddItem: (FoodItemResponse, String) -> Unit,
    private val defaultMealType: MutableState<String>
) {
    /**
     * Renders one recognized food item followed by spacing. The callbacks are
     * remembered so the row keeps stable lambdas across recompositions.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws, so the lazy list's count must equal items.size.
        val item = items[index]
        // Reading value during composition makes each row recompose when the shared meal type
        // changes.
        val mealType = defaultMealType.value
        // All rows write the same state, so changing the meal type in one row changes the default
        // for every row.
        val onMealTypeChange = remember { { newMealType: String -> defaultMealType.value = newMealType } }
        // The meal type is read at click time, so it need not be a remember key.
        val onAdd = remember(onAddItem, item) { { onAddItem(item, defaultMealType.value) } }
        FoodItemRow(item = item, defaultMealType = mealType, onMealTypeChange = onMealTypeChange, onAdd = onAdd)
        Spacer(modifier = Modifier.height(8.dp))
    }
}
