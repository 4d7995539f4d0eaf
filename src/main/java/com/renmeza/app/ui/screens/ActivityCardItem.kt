/*
 * Wraps a caller-owned activity-level state so a lazy list item can show the level and write
 * changes back.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * ActivityCardItem - контент карточки уровня активности.
 */
internal class ActivityCardItem(
    private val activityLevel: MutableState<ActivityLevel>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading value here makes this item recompose whenever the level changes.
        ActivityCard(
            level = activityLevel.value,
            onLevelChange = { activityLevel.value = it }
        )
    }
}
