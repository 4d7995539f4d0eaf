package com.renmeza.app.ui.navigation

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Hilt entry point for accessing the DataStore.
 */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface DataStoreEntryPoint {
    /**
     * Resolved from the app-level component, so every caller gets that component's binding.
     */
    fun dataStore(): DataStore<Preferences>
}
