/*
 * Maps each preferences snapshot from the source to whether onboarding is completed, giving false
 * until the key has been written.
 */
package com.renmeza.app.ui.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnboardingCompletedFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One emission per upstream snapshot.
        source.collect { preferences ->
            collector.emit(preferences[booleanPreferencesKey("onboarding_completed")] ?: false)
        }
    }
}
