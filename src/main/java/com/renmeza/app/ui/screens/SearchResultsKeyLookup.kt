/*
 * Wraps a per-result key function so the list can get each item's key by index.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.SearchResult

internal class SearchResultsKeyLookup(
    private val key: (SearchResult) -> Any,
    private val items: List<SearchResult>,
) : (Int) -> Any {
    operator override fun invoke(index: Int) = key(items[index])
}
