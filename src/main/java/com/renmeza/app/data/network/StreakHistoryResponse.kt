/*
 * Body of the history call: a JSON object that wraps the days list.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakHistoryResponse(val days: List<StreakDay>)
