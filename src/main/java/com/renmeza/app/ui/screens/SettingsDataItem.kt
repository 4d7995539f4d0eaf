package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renmeza.app.ui.viewmodels.ProfileViewModel

// Data section of the settings list; its action clears the session and signals logout.
internal class SettingsDataItem(private val profileViewModel: ProfileViewModel) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DataCard(remember(profileViewModel) { logoutAction(profileViewModel) })
    }

    /**
     * Clears the stored session and signals logout through the token manager; remembered once per
     * view model instance.
     */
    private fun logoutAction(profileViewModel: ProfileViewModel): () -> Unit {
        return {
            profileViewModel.tokenManager.clearAndSignalLogout()
        }
    }
}
