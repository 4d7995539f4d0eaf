/*
 * Hilt entry point giving code without injection the telemetry object from the singleton
 * component.
 */
package com.renmeza.app.ui.navigation

import com.renmeza.app.util.Telemetry

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface TelemetryEntryPoint {
    fun telemetry(): Telemetry
}
