/*
 * Models the analytics state as Loading, Success carrying the summary, or Error carrying a
 * message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.AnalyticsSummaryResponse

sealed class AnalyticsUiState {
    object Loading : AnalyticsUiState()
    data class Success(val summary: AnalyticsSummaryResponse) : AnalyticsUiState()
    data class Error(val message: String) : AnalyticsUiState()
}
