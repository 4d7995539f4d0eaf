/*
 * Binds one search result to its click callback and forwards it on each invoke.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.SearchResult

private class SearchResultClick(
    private val onResultClick: (SearchResult) -> Unit,
    private val result: SearchResult,
) : () -> Unit {
    override fun invoke() {
        onResultClick(result)
    }
}
