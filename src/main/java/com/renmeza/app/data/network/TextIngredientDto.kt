/*
 * Holds one ingredient name with its amount, kept as text rather than a number.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextIngredientDto(
    @Json(name = "name") val name: String,
    @Json(name = "amount") val amount: String,
)
