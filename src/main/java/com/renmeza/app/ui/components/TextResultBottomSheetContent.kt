/*
 * Renders the text-result sheet body, animating between two layouts that read and write the same
 * hoisted removedItems and selectedMeal states. A meal chosen in one layout therefore survives a
 * switch to the other. Confirming from either layout passes the current meal to onConfirm.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renmeza.app.ui.viewmodels.TextCalculationResult

// Switches between the expanded and the collapsed sheet layout.
@Composable
internal fun TextResultBottomSheetContent(
    expanded: Boolean,
    result: TextCalculationResult,
    onConfirm: (String) -> Unit,
    removedItems: MutableState<Set<String>>,
    selectedMeal: MutableState<String>
) {
    AnimatedContent(
        targetState = expanded
    ) { isExpanded ->
        if (isExpanded) {
            // Removed names build up in a set, so removing a name twice keeps one entry. Only this
            // layout can remove items.
            TextExpandedContent(
                result = result,
                removedItems = removedItems.value,
                onItemRemove = { name -> removedItems.value = removedItems.value + name },
                selectedMeal = selectedMeal.value,
                onMealChange = { selectedMeal.value = it },
                onConfirm = { onConfirm(selectedMeal.value) }
            )
        } else {
            TextCollapsedContent(
                result = result,
                selectedMeal = selectedMeal.value,
                onMealChange = { selectedMeal.value = it },
                onConfirm = { onConfirm(selectedMeal.value) }
            )
        }
    }
}
