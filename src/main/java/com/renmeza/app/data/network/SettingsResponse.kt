/*
 * Models user settings read from the server, with Moshi's generated adapter mapping each
 * snake_case JSON key to its property.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only dietType may be absent or null; a missing or null value for any other key makes the adapter
 * throw.
 */
@JsonClass(generateAdapter = true)
data class SettingsResponse(
    @Json(name = "water_norm_ml") val waterNormMl: Int,
    @Json(name = "diet_type") val dietType: String?,
    @Json(name = "weight_unit") val weightUnit: String,
    @Json(name = "energy_unit") val energyUnit: String,
    @Json(name = "height_unit") val heightUnit: String,
    @Json(name = "push_enabled") val pushEnabled: Boolean,
    @Json(name = "reminder_time") val reminderTime: String,
    @Json(name = "evening_reminder_time") val eveningReminderTime: String,
    @Json(name = "day_summary_time") val daySummaryTime: String,
    @Json(name = "trial_notifications") val trialNotifications: Boolean,
)
