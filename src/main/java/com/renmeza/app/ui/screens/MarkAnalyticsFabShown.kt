/*
 * Delegates to CoachmarkPrefs, which records in the preferences DataStore that the analytics
 * button coachmark was shown.
 */
package com.renmeza.app.ui.screens

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.renmeza.app.ui.components.CoachmarkPrefs

private suspend fun markAnalyticsFabShown(dataStore: DataStore<Preferences>) {
    CoachmarkPrefs.markAnalyticsFabShown(dataStore)
}
