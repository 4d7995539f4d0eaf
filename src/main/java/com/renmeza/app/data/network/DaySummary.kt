/*
 * Moshi model of one day's calorie and macro totals, without meal entries.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent totals default to zero, while the date is required.
 */
@JsonClass(generateAdapter = true)
data class DaySummary(
    val date: String,
    @Json(name = "total_calories") val totalCalories: Int = 0,
    @Json(name = "total_protein")  val totalProtein:  Float = 0f,
    @Json(name = "total_fat")      val totalFat:      Float = 0f,
    @Json(name = "total_carbs")    val totalCarbs:    Float = 0f,
)
