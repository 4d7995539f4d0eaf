/*
 * Partial settings change sent to the server: every field defaults to null, and Moshi's writer by
 * default omits null fields, so only the values a caller sets are sent.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsUpdateRequest(
    @Json(name = "water_norm_ml") val waterNormMl: Int? = null,
    @Json(name = "diet_type") val dietType: String? = null,
    @Json(name = "weight_unit") val weightUnit: String? = null,
    @Json(name = "energy_unit") val energyUnit: String? = null,
    @Json(name = "height_unit") val heightUnit: String? = null,
)
