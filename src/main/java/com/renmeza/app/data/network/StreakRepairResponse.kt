/*
 * Reply to the repair call: a success flag, a reason string, and the new current streak count.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakRepairResponse(
    val ok: Boolean,
    val reason: String,
    @Json(name = "new_current") val newCurrent: Int,
)
