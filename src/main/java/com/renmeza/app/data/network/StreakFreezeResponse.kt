/*
 * Reply to the use-freeze call: a success flag and the count of freezes available.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakFreezeResponse(
    val ok: Boolean,
    @Json(name = "freezes_available") val freezesAvailable: Int,
)
