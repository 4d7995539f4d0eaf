/*
 * Notification settings read from the server: push and trial flags, plus four reminder times kept
 * as unparsed strings.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only timezone has a default, so a missing timezone key yields Europe/Moscow; every other key
 * must be present or Moshi's adapter fails.
 */
@JsonClass(generateAdapter = true)
data class NotificationPrefsResponse(
    @Json(name = "push_enabled") val pushEnabled: Boolean,
    @Json(name = "breakfast_reminder_time") val breakfastReminderTime: String,
    @Json(name = "reminder_time") val reminderTime: String,
    @Json(name = "evening_reminder_time") val eveningReminderTime: String,
    @Json(name = "day_summary_time") val daySummaryTime: String,
    @Json(name = "trial_notifications") val trialNotifications: Boolean,
    @Json(name = "timezone") val timezone: String = "Europe/Moscow",
)
