/*
 * Records that notification permission was granted by setting the same boolean flag that the
 * dismissal path writes, so anything reading that key sees both outcomes as true.
 */
package com.renmeza.app.ui.navigation

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

class NotificationGrantedSaver(
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun save() {
        try {
            // A granted permission is recorded under the same key as a dismissal
            dataStore.edit { prefs ->
                prefs[booleanPreferencesKey("notification_permission_dismissed")] = true
            }
        } catch (e: Exception) {
            // Errors from the edit are logged under the shared tag and not rethrown, so save
            // returns normally either way.
            Log.e(TAG, "Failed to save notification granted", e)
        }
    }

    companion object {
        private const val TAG = "KaliNavHost"
    }
}
