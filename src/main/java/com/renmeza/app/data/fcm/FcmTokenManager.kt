package com.renmeza.app.data.fcm

import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging
import com.renmeza.app.data.network.FcmTokenRequest
import com.renmeza.app.data.network.NotificationApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * This is a process-wide singleton made through getInstance. The token can arrive before the
 * network service is injected.
 */
class FcmTokenManager private constructor(private val context: Context) {
    private var apiService: NotificationApiService? = null

    @Volatile
    private var pendingToken: String? = null

    /**
     * A token fetched or refreshed before this call is sent here once. Only the latest token is
     * kept. Checking for the service and caching a token hold the same lock as this hand-over, so
     * no token is cached just after it.
     */
    @Synchronized
    fun setApiService(service: NotificationApiService) {
        apiService = service
        val token = pendingToken
        if (token != null) {
            pendingToken = null
            sendTokenToBackend(token)
        }
    }

    fun registerToken() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val token = FirebaseMessaging.getInstance().token.await()
                synchronized(this@FcmTokenManager) {
                    if (apiService != null) {
                        sendTokenToBackend(token)
                    } else {
                        pendingToken = token
                        Log.d("FcmTokenManager", "Token cached, waiting for apiService")
                    }
                }
            } catch (e: Exception) {
                Log.e("FcmTokenManager", "Failed to get FCM token", e)
            }
        }
    }

    /**
     * A refreshed token is sent at once, or, before setApiService, cached like a fetched one.
     */
    @Synchronized
    fun onTokenRefresh(newToken: String) {
        if (apiService != null) sendTokenToBackend(newToken) else pendingToken = newToken
    }

    private fun sendTokenToBackend(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                apiService?.registerFcmToken(FcmTokenRequest(token))
                Log.d("FcmTokenManager", "FCM token sent to backend")
            } catch (e: Exception) {
                Log.e("FcmTokenManager", "Failed to send FCM token, will retry", e)
                // Retries run inside the same IO coroutine. After the last failed attempt the
                // token is dropped, and only the log records it.
                retrySendToken(token)
            }
        }
    }

    // Up to three attempts, waiting 2s, 4s and 6s before each one.
    private suspend fun retrySendToken(token: String) {
        val maxRetries = 3
        repeat(maxRetries) { attempt ->
            try {
                delay((attempt + 1) * 2000L)
                apiService?.registerFcmToken(FcmTokenRequest(token))
                return
            } catch (e: Exception) {
                Log.e("FcmTokenManager", "Retry ${attempt + 1} failed", e)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: FcmTokenManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists.
         * Holding applicationContext avoids keeping an Activity alive.
         */
        fun getInstance(context: Context): FcmTokenManager =
            instance ?: synchronized(this) {
                instance ?: FcmTokenManager(context.applicationContext).also { instance = it }
            }
    }
}
