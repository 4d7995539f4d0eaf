/*
 * Immutable snapshot of the diary screen holding the loaded day, an error message, banner flags
 * and daily nutrition targets, with a default limit of 2000 kcal.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.DayResponse

data class DiaryUiState(
    val isLoading: Boolean = false,
    val dayData: DayResponse? = null,
    val error: String? = null,
    val dailyKcalLimit: Int = 2000,
    val dailyProteinTarget: Int = 150,
    val dailyFatTarget: Int = 67,
    val dailyCarbsTarget: Int = 250,
    val justAddedKcal: Int? = null,
    val showSuggestionBanner: Boolean = false,
    val showOverageBanner: Boolean = false
)
