/*
 * Turns each preferences snapshot from the source into the stored dismissal flag, treating a
 * missing key as false.
 */
package com.renmeza.app.ui.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationDismissedFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream snapshot, so repeats of the same value pass through.
        source.collect { preferences ->
            collector.emit(preferences[booleanPreferencesKey("notification_permission_dismissed")] ?: false)
        }
    }
}
