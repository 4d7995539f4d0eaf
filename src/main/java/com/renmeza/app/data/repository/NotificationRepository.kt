/*
 * Thin wrapper over the notification API: it registers the device's FCM token, reads and updates
 * notification preferences, and triggers a test notification. Network exceptions are not caught
 * here and reach the caller.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.network.FcmTokenRequest
import com.renmeza.app.data.network.NotificationApiService
import com.renmeza.app.data.network.NotificationPrefsResponse
import com.renmeza.app.data.network.NotificationPrefsUpdateRequest
import com.renmeza.app.data.network.TestNotificationResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationRepository @Inject constructor(
    private val notificationApiService: NotificationApiService
) {

    /**
     * The API's response, if any, is discarded; success is signalled only by not throwing.
     */
    suspend fun registerFcmToken(token: String) {
        notificationApiService.registerFcmToken(FcmTokenRequest(token))
    }

    suspend fun getNotificationPrefs(): NotificationPrefsResponse {
        return notificationApiService.getNotificationPrefs()
    }

    /**
     * Each argument defaults to null, so a caller names only what it sets. For example,
     * updateNotificationPrefs(timezone = "UTC") builds a request whose other six fields are null.
     * How those nulls are handled is decided by the serializer and the server, not here.
     */
    suspend fun updateNotificationPrefs(
        pushEnabled: Boolean? = null,
        breakfastReminderTime: String? = null,
        reminderTime: String? = null,
        eveningReminderTime: String? = null,
        daySummaryTime: String? = null,
        trialNotifications: Boolean? = null,
        timezone: String? = null
    ): NotificationPrefsResponse {
        return notificationApiService.updateNotificationPrefs(
            NotificationPrefsUpdateRequest(
                pushEnabled = pushEnabled,
                breakfastReminderTime = breakfastReminderTime,
                reminderTime = reminderTime,
                eveningReminderTime = eveningReminderTime,
                daySummaryTime = daySummaryTime,
                trialNotifications = trialNotifications,
                timezone = timezone
            )
        )
    }

    suspend fun sendTestNotification(): TestNotificationResponse {
        return notificationApiService.sendTestNotification()
    }
}
