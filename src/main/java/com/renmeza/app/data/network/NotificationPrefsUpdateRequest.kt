/*
 * Partial update body for notification settings, with the same fields as the response but each
 * nullable and defaulting to null.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Callers set only the fields they change, e.g. NotificationPrefsUpdateRequest(pushEnabled =
 * false) leaves the other six fields null.
 */
@JsonClass(generateAdapter = true)
data class NotificationPrefsUpdateRequest(
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "breakfast_reminder_time") val breakfastReminderTime: String? = null,
    @Json(name = "reminder_time") val reminderTime: String? = null,
    @Json(name = "evening_reminder_time") val eveningReminderTime: String? = null,
    @Json(name = "day_summary_time") val daySummaryTime: String? = null,
    @Json(name = "trial_notifications") val trialNotifications: Boolean? = null,
    @Json(name = "timezone") val timezone: String? = null,
)
