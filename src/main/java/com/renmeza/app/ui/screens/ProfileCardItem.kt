/*
 * Connects a profile card to two shared states: metric taps only mark which metric is being
 * edited, while gender changes are written straight into the profile.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * ProfileCardItem - контент карточки настроек профиля.
 */
internal class ProfileCardItem(
    private val profile: MutableState<UserProfile>,
    private val editingMetric: MutableState<MetricType?>
) {
    @Composable
    fun LazyItemScope.Content() {
        ProfileCard(
            profile = profile.value,
            onHeightClick = { editingMetric.value = MetricType.HEIGHT },
            onWeightClick = { editingMetric.value = MetricType.WEIGHT },
            onAgeClick = { editingMetric.value = MetricType.AGE },
            onGenderChange = { gender ->
                profile.value = profile.value.copy(gender = gender)
            }
        )
    }
}
