/*
 * Renders one mode of a photo result sheet from two shared state holders, the item list and the
 * selected meal. PhotoResultModeContent keeps one PhotoResultContent per set of states and
 * callbacks and calls it with the expanded flag. The expanded branch lets items be removed, and
 * the collapsed branch offers clarify. Both branches write the meal choice back into the shared
 * state and pass the current list and meal to onConfirm.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renmeza.app.data.network.FoodItemResponse

private class PhotoResultContent(
    private val visibleItems: MutableState<List<FoodItemResponse>>,
    private val onConfirm: (List<FoodItemResponse>, String) -> Unit,
    private val onClarify: ((FoodItemResponse, String) -> Unit)?,
    private val selectedMeal: MutableState<String>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(expanded: Boolean) {
        if (expanded) {
            val items = visibleItems.value
            // `visibleItems.value - food` drops only the first element equal to food, so [A, B, A]
            // becomes [B, A]; assigning the new list recomposes with it.
            val onRemove = remember(visibleItems) {
                { food: FoodItemResponse ->
                    visibleItems.value = visibleItems.value - food
                }
            }
            val meal = selectedMeal.value
            val onSelectMeal = remember { { newMeal: String -> selectedMeal.value = newMeal } }
            val onConfirmClick = remember(visibleItems, onConfirm) {
                {
                    // Reads the state at click time rather than the captured items, so removals
                    // made since the last recomposition count; an empty list makes the click do
                    // nothing.
                    if (visibleItems.value.isNotEmpty()) {
                        onConfirm(visibleItems.value, selectedMeal.value)
                    }
                }
            }
            PhotoExpandedContent(items, onRemove, meal, onSelectMeal, onConfirmClick)
        } else {
            val items = visibleItems.value
            val meal = selectedMeal.value
            val onSelectMeal = remember { { newMeal: String -> selectedMeal.value = newMeal } }
            // Adds the meal selected at tap time to each clarify call; with no handler the
            // collapsed content gets null.
            val onClarifyItem: ((FoodItemResponse) -> Unit)? = if (onClarify != null) {
                remember(onClarify) {
                    { item: FoodItemResponse -> onClarify(item, selectedMeal.value) }
                }
            } else null
            val onConfirmClick = remember(visibleItems, onConfirm) {
                {
                    if (visibleItems.value.isNotEmpty()) {
                        onConfirm(visibleItems.value, selectedMeal.value)
                    }
                }
            }
            PhotoCollapsedContent(items, meal, onSelectMeal, onClarifyItem, onConfirmClick)
        }
    }
}

/**
 * One mode of the photo result sheet inside its AnimatedContent; the body is PhotoResultContent,
 * remembered over the caller's states and callbacks.
 */
@Composable
internal fun AnimatedContentScope.PhotoResultModeContent(
    expanded: Boolean,
    visibleItemsState: MutableState<List<FoodItemResponse>>,
    onConfirm: (List<FoodItemResponse>, String) -> Unit,
    onClarify: ((FoodItemResponse, String) -> Unit)?,
    selectedMealState: MutableState<String>,
) {
    // A new state or callback yields a new instance; otherwise the same object serves every
    // recomposition.
    val content = remember(visibleItemsState, onConfirm, onClarify, selectedMealState) {
        PhotoResultContent(visibleItemsState, onConfirm, onClarify, selectedMealState)
    }
    // with makes content the dispatch receiver so its AnimatedContentScope extension invoke can
    // run on this scope.
    with(content) { invoke(expanded) }
}
