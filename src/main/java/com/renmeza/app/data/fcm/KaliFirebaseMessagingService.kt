/*
 * Turns incoming push messages into system notifications and passes refreshed push tokens to
 * FcmTokenManager. Three channels are registered in onCreate, which runs before any message
 * callback, so every channel ID that onMessageReceived picks already exists when a notification is
 * posted. Each message's data "type" chooses the channel, and tapping the notification opens
 * MainActivity in a fresh task.
 */
package com.renmeza.app.data.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renmeza.app.MainActivity
import com.renmeza.app.R

class KaliFirebaseMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val title = message.notification?.title ?: "Kali"
        // Data-only messages carry no notification payload, so the body falls back to the "body"
        // data field and then to an empty string, and the title falls back to "Kali".
        val body = message.notification?.body ?: message.data["body"] ?: ""
        val type = message.data["type"] ?: "general"
        // A missing or unrecognised type goes to "general"; for example, "trial_expired" maps to
        // "trial" and "day_summary" maps to "reminders".
        val channelId = when (type) {
            "remind_add_entries", "remind_remaining_kcal", "day_summary" -> "reminders"
            "trial_expiring", "trial_expired" -> "trial"
            else -> "general"
        }
        showNotification(title, body, channelId)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // FcmTokenManager sends the token at once if its API service is set, and otherwise holds
        // it as the pending token until setApiService is called.
        FcmTokenManager.getInstance(applicationContext).onTokenRefresh(token)
    }

    private fun createNotificationChannels() {
        // Creating a channel whose ID already exists keeps any importance the user has changed, so
        // this can repeat on every service start.
        val nm = getSystemService(NotificationManager::class.java)!!
        nm.createNotificationChannel(
            NotificationChannel("reminders", "\u041d\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u043d\u0438\u044f", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "\u0415\u0436\u0435\u0434\u043d\u0435\u0432\u043d\u044b\u0435 \u043d\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u043d\u0438\u044f \u043e \u0437\u0430\u043f\u0438\u0441\u0438 \u043f\u0440\u0438\u0451\u043c\u043e\u0432 \u043f\u0438\u0449\u0438"
            }
        )
        nm.createNotificationChannel(
            NotificationChannel("trial", "\u0422\u0440\u0438\u0430\u043b \u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0430", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u043e \u0441\u0442\u0430\u0442\u0443\u0441\u0435 \u0442\u0440\u0438\u0430\u043b\u0430 \u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0438"
            }
        )
        nm.createNotificationChannel(
            NotificationChannel("general", "\u041e\u0431\u0449\u0438\u0435", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "\u041e\u0431\u0449\u0438\u0435 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f"
            }
        )
    }

    private fun showNotification(title: String, body: String, channelId: String) {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with the same intent makes all notifications share one PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        getSystemService(NotificationManager::class.java)!!
            .notify(System.currentTimeMillis().toInt(), notification)
    }
}
