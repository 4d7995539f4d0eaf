/*
 * Feeds fixed norms and a shared goal state into a lazy list item, and the card can change only
 * the goal.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * GoalCardItem - контент карточки цели.
 */
internal class GoalCardItem(
    private val norms: NutritionNorms,
    private val goalType: MutableState<GoalType>
) {
    @Composable
    fun LazyItemScope.Content() {
        // This item never recomputes norms itself; only the goal state is written.
        GoalCard(
            norms = norms,
            currentGoal = goalType.value,
            onGoalChange = { goalType.value = it }
        )
    }
}
