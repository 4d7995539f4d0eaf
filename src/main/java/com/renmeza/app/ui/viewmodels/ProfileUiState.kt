/*
 * Profile loading is always in one of three states: in progress, a loaded profile, or a failure
 * that carries a message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.PlanResponse
import com.renmeza.app.data.network.ProfileResponse

sealed class ProfileUiState {
    object Loading : ProfileUiState()
    /**
     * The plan defaults to null, so a success can hold a profile with no plan.
     */
    data class Success(
        val profile: ProfileResponse,
        val plan: PlanResponse? = null,
    ) : ProfileUiState()
    data class Error(val message: String) : ProfileUiState()
}
