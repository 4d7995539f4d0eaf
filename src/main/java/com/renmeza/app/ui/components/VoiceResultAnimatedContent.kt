package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Body of the bottom sheet's AnimatedContent: the expanded or the collapsed view of the result. */
private class VoiceResultAnimatedContent(
    private val result: VoiceRecognitionResult,
    private val onConfirm: (String) -> Unit,
    private val removedItems: MutableState<Set<String>>,
    private val selectedMeal: MutableState<String>
) {
    /**
     * Chooses between the two views by targetExpanded; both read the current values of the shared
     * MutableState fields, so each write made through their callbacks recomposes whichever view is
     * showing.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        targetExpanded: Boolean
    ) {
        if (targetExpanded) {
            // Removing a name adds it to a set, so removing the same name twice keeps one entry;
            // confirm reads selectedMeal when clicked, not when composed, and its lambda is
            // rebuilt only when onConfirm changes.
            ExpandedContent(
                result = result,
                removedItems = removedItems.value,
                onRemoveItem = remember { { name: String -> removedItems.value = removedItems.value + name } },
                selectedMeal = selectedMeal.value,
                onMealChange = remember { { meal: String -> selectedMeal.value = meal } },
                onConfirm = remember(onConfirm) { { onConfirm(selectedMeal.value) } }
            )
        } else {
            // Uses the same selectedMeal state, so a meal picked here stays selected after
            // expanding; removedItems is not passed here.
            CollapsedContent(
                result = result,
                selectedMeal = selectedMeal.value,
                onMealSelected = remember { { meal: String -> selectedMeal.value = meal } },
                onCtaClick = remember(onConfirm) { { onConfirm(selectedMeal.value) } }
            )
        }
    }
}
