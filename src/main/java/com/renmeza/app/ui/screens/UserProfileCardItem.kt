/*
 * Shows a read-only profile UI state in a lazy list item; it passes no callbacks, so the card
 * cannot change that state.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.renmeza.app.ui.viewmodels.ProfileUiState

/**
 * UserProfileCardItem - контент карточки профиля.
 */
internal class UserProfileCardItem(
    private val profileUiState: State<ProfileUiState>
) {
    @Composable
    fun LazyItemScope.Content() {
        UserProfileCard(profileUiState.value)
    }
}
