/*
 * Pairs a list of SuggestionItem values with the remaining kcal; an empty list still decodes.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestionsResponse(
    val suggestions: List<SuggestionItem>,
    @Json(name = "remaining_kcal") val remainingKcal: Int,
)
