/*
 * Moshi model of one diary day with its meal groups and macro totals.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing entries or totals fall back to empty or zero, but a missing date fails parsing.
 */
@JsonClass(generateAdapter = true)
data class DayResponse(
    val date:      String,
    val entries:   List<MealGroup> = emptyList(),
    @Json(name = "total_calories") val totalCalories: Int   = 0,
    @Json(name = "total_protein")  val totalProtein:  Float = 0f,
    @Json(name = "total_fat")      val totalFat:      Float = 0f,
    @Json(name = "total_carbs")    val totalCarbs:    Float = 0f,
)
