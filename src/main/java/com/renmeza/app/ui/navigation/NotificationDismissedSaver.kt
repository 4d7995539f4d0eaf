/*
 * Records that the notification prompt was dismissed by setting a boolean flag to true in the
 * preferences store, logging and swallowing any failure.
 */
package com.renmeza.app.ui.navigation

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

class NotificationDismissedSaver(
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun save() {
        try {
            dataStore.edit { prefs ->
                prefs[booleanPreferencesKey("notification_permission_dismissed")] = true
            }
        } catch (e: Exception) {
            // A failed write leaves the flag unset, and the caller carries on as if save
            // succeeded.
            Log.e(TAG, "Failed to save notification dismissed", e)
        }
    }

    companion object {
        private const val TAG = "KaliNavHost"
    }
}
