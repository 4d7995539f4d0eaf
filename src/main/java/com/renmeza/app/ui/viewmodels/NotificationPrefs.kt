/*
 * Notification settings with defaults: push and trial alerts on, and four daily times kept as
 * plain strings like "08:00".
 */
package com.renmeza.app.ui.viewmodels

data class NotificationPrefs(
    val pushEnabled: Boolean = true,
    val breakfastReminderTime: String = "08:00",
    val reminderTime: String = "12:00",
    val eveningReminderTime: String = "19:00",
    val daySummaryTime: String = "21:00",
    val trialNotifications: Boolean = true
)
