/*
 * Forwards settings reads, partial settings updates, unit conversion and FAQ loading to
 * SettingsApiService, only packing arguments into request objects and adding no caching or error
 * handling of its own.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.network.ConversionRequest
import com.renmeza.app.data.network.ConversionResponse
import com.renmeza.app.data.network.FaqItemResponse
import com.renmeza.app.data.network.SettingsApiService
import com.renmeza.app.data.network.SettingsResponse
import com.renmeza.app.data.network.SettingsUpdateRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsRepository @Inject constructor(
    private val settingsApiService: SettingsApiService
) {

    suspend fun getSettings(): SettingsResponse {
        return settingsApiService.getSettings()
    }

    /**
     * Every parameter defaults to null, so a caller names only the fields it changes and the
     * others go into the request as null.
     */
    suspend fun updateSettings(
        waterNormMl: Int? = null,
        dietType: String? = null,
        weightUnit: String? = null,
        energyUnit: String? = null,
        heightUnit: String? = null
    ): SettingsResponse {
        val request = SettingsUpdateRequest(
            waterNormMl = waterNormMl,
            dietType = dietType,
            weightUnit = weightUnit,
            energyUnit = energyUnit,
            heightUnit = heightUnit
        )
        return settingsApiService.updateSettings(request)
    }

    /**
     * The conversion is done by the server, not here; unit names are passed as plain strings with
     * no local check.
     */
    suspend fun convertUnits(
        value: Float,
        fromUnit: String,
        toUnit: String
    ): ConversionResponse {
        val request = ConversionRequest(
            value = value,
            fromUnit = fromUnit,
            toUnit = toUnit
        )
        return settingsApiService.convertUnits(request)
    }

    suspend fun getFaq(): List<FaqItemResponse> {
        return settingsApiService.getFaq()
    }
}
