/*
 * States of a search: idle, loading, a list of results, or an error message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.SearchResult

sealed class SearchState {
    object Idle : SearchState()
    object Loading : SearchState()
    data class Success(val results: List<SearchResult>) : SearchState()
    data class Error(val message: String) : SearchState()
}
