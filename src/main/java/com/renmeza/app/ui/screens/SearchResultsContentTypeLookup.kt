/*
 * Converts a per-result content-type function into the per-index form the list asks for; the index
 * must lie within items.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.SearchResult

internal class SearchResultsContentTypeLookup(
    private val contentType: (SearchResult) -> Any?,
    private val items: List<SearchResult>,
) : (Int) -> Any? {
    operator override fun invoke(index: Int) = contentType(items[index])
}
