/*
 * Builds the lazy-list item body that shows a search result card for the result at a given index.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.renmeza.app.data.network.SearchResult

internal fun searchResultsItemContent(
    items: List<SearchResult>,
    onResultClick: (SearchResult) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    SearchResultCard(
        result = item,
        onClick = remember(onResultClick, item) { { onResultClick(item) } },
    )
}
