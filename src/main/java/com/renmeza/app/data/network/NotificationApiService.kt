/*
 * Retrofit suspend calls that read and update notification preferences, register a push token, and
 * request a test notification.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface NotificationApiService {

    @GET("user/prefs")
    suspend fun getNotificationPrefs(): NotificationPrefsResponse

    /**
     * Both the GET and this PUT use user/prefs, and both return the same preferences response
     * type.
     */
    @PUT("user/prefs")
    suspend fun updateNotificationPrefs(@Body request: NotificationPrefsUpdateRequest): NotificationPrefsResponse

    @POST("user/fcm-token")
    suspend fun registerFcmToken(@Body request: FcmTokenRequest)

    @POST("notification/test")
    suspend fun sendTestNotification(): TestNotificationResponse
}
