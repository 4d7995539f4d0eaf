/*
 * Subscription screen state: available plans, the chosen plan key, and an optional error.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.Plan

data class SubscribeUiState(
    val plans: List<Plan> = emptyList(),
    val selectedPlanKey: String? = null,
    val plansLoading: Boolean = false,
    val paymentLoading: Boolean = false,
    val error: String? = null,
) {
    /**
     * These getters expose the two loading flags under other names, so plans and checkout loading
     * can be shown separately.
     */
    val isLoadingPlans: Boolean get() = plansLoading
    val isCreatingCheckout: Boolean get() = paymentLoading
}
