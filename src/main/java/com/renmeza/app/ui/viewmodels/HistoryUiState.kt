/*
 * History screen state, starting idle with no days and no error.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.DayResponse

data class HistoryUiState(
    val isLoading: Boolean = false,
    val days: List<DayResponse> = emptyList(),
    val error: String? = null
)
