/*
 * Function object that returns null for every search result, whatever its contents.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.SearchResult

internal object SearchResultsNoKey : (SearchResult) -> Nothing? {
    override fun invoke(it: SearchResult) = null
}
