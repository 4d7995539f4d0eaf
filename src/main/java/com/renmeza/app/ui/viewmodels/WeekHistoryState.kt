/*
 * Week history screen state; starts not loading, with no days and no error.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.DaySummary

data class WeekHistoryState(
    val isLoading: Boolean = false,
    val days: List<DaySummary> = emptyList(),
    val error: String? = null,
)
