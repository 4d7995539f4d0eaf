/*
 * Keeps user unit choices and a foreground toggle in a Preferences DataStore obtained from
 * getDataStore with the application context. Each key has a read flow that substitutes a default
 * when the key is absent, and a suspend save method that writes the key inside an edit
 * transaction. Collectors of the read flows see these writes on their next emission.
 */
package com.renmeza.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Settings DataStore for storing user preferences like units and toggle states.
 */
@Singleton
class SettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        val WEIGHT_UNIT_KEY = stringPreferencesKey("weight_unit")
        val ENERGY_UNIT_KEY = stringPreferencesKey("energy_unit")
        val HEIGHT_UNIT_KEY = stringPreferencesKey("height_unit")
        val FOREGROUND_ENABLED_KEY = booleanPreferencesKey("foreground_enabled")
    }

    /**
     * Although lazy, this is resolved while the object is being built, because the flow properties
     * below read dataStore.data in their initializers, so it must stay declared before them.
     */
    private val dataStore: DataStore<Preferences> by lazy {
        getDataStore(context)
    }

    /**
     * Maps each snapshot of the whole store, so it can emit the same value again when an unrelated
     * key changes.
     */
    val foregroundEnabled: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[FOREGROUND_ENABLED_KEY] ?: false  // Default to OFF
    }

    /**
     * Any stored string is passed through unchanged, and the save methods do not check it against
     * known units.
     */
    val weightUnit: Flow<String> = dataStore.data.map { preferences ->
        preferences[WEIGHT_UNIT_KEY] ?: "kg"  // Default to kg
    }

    val energyUnit: Flow<String> = dataStore.data.map { preferences ->
        preferences[ENERGY_UNIT_KEY] ?: "kcal"  // Default to kcal
    }

    val heightUnit: Flow<String> = dataStore.data.map { preferences ->
        preferences[HEIGHT_UNIT_KEY] ?: "cm"  // Default to cm
    }

    // The JVM names keep these apart from the getters of the flows above.
    @JvmName("weightUnitFlow")
    fun getWeightUnit(): Flow<String> = weightUnit

    @JvmName("energyUnitFlow")
    fun getEnergyUnit(): Flow<String> = energyUnit

    @JvmName("heightUnitFlow")
    fun getHeightUnit(): Flow<String> = heightUnit

    suspend fun saveForegroundEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[FOREGROUND_ENABLED_KEY] = enabled
        }
    }

    suspend fun saveWeightUnit(unit: String) {
        dataStore.edit { preferences ->
            preferences[WEIGHT_UNIT_KEY] = unit
        }
    }

    suspend fun saveEnergyUnit(unit: String) {
        dataStore.edit { preferences ->
            preferences[ENERGY_UNIT_KEY] = unit
        }
    }

    suspend fun saveHeightUnit(unit: String) {
        dataStore.edit { preferences ->
            preferences[HEIGHT_UNIT_KEY] = unit
        }
    }

    /**
     * One edit writes all three keys atomically, so collectors never see a mix of old and new
     * units, as they could between three separate save calls.
     */
    suspend fun saveAllUnits(weight: String, energy: String, height: String) {
        dataStore.edit { preferences ->
            preferences[WEIGHT_UNIT_KEY] = weight
            preferences[ENERGY_UNIT_KEY] = energy
            preferences[HEIGHT_UNIT_KEY] = height
        }
    }
}
