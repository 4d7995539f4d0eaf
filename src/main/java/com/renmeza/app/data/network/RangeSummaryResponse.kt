/*
 * Wraps a list of day summaries; if the days key is absent, it decodes to an empty list.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RangeSummaryResponse(
    val days: List<DaySummary> = emptyList(),
)
