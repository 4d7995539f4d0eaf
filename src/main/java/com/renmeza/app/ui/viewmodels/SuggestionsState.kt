/*
 * Suggestion screen state: a loading flag, suggested items, remaining kilocalories (defaulting to
 * zero) and an optional error message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.SuggestionItem

data class SuggestionsState(
    val isLoading: Boolean = false,
    val suggestions: List<SuggestionItem> = emptyList(),
    val remainingKcal: Int = 0,
    val error: String? = null
)
