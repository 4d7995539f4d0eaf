/*
 * Covers the four UI phases of submitting onboarding. Success may carry a null plan.
 */
package com.renmeza.app.ui.onboarding

import com.renmeza.app.data.network.PlanResponse

sealed class OnboardingUiState {
    object Idle : OnboardingUiState()
    object Loading : OnboardingUiState()
    data class Success(val plan: PlanResponse?) : OnboardingUiState()
    data class Error(val message: String) : OnboardingUiState()
}
