/*
 * Keeps one boolean flag per coachmark in a Preferences DataStore that the caller supplies. Each
 * is* function reads a single snapshot of the stored data and treats a missing key as false. Each
 * mark* function writes true inside an edit, and nothing here sets a flag back to false.
 */
package com.renmeza.app.ui.components

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/**
 * Хранилище флагов show-once для coachmark-всплывашек.
 * Каждый флаг ставится в true после показа один раз ─ никогда не показываем повторно.
 */
object CoachmarkPrefs {
    /**
     * These key strings are what gets stored on disk, so renaming one orphans the saved value and
     * its coachmark counts as unseen again.
     */
    private val WATER_BUTTON_SHOWN    = booleanPreferencesKey("coachmark_water_button_shown")
    private val ANALYTICS_FAB_SHOWN   = booleanPreferencesKey("coachmark_analytics_fab_shown")

    /**
     * first() takes only the current value of the data flow rather than observing it.
     */
    suspend fun isWaterButtonShown(ds: DataStore<Preferences>): Boolean =
        ds.data.first()[WATER_BUTTON_SHOWN] ?: false

    suspend fun markWaterButtonShown(ds: DataStore<Preferences>) {
        ds.edit { it[WATER_BUTTON_SHOWN] = true }
    }

    suspend fun isAnalyticsFabShown(ds: DataStore<Preferences>): Boolean =
        ds.data.first()[ANALYTICS_FAB_SHOWN] ?: false

    suspend fun markAnalyticsFabShown(ds: DataStore<Preferences>) {
        ds.edit { it[ANALYTICS_FAB_SHOWN] = true }
    }
}
