package com.renmeza.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// The delegate keeps one DataStore per process for this file; a second one on the same file would fail.
private val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "kali_prefs")

/**
 * The app's single preferences DataStore, shared by DataStoreModule and SettingsDataStore.
 */
fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.appDataStore
