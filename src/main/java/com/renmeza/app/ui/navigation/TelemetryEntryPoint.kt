package com.renmeza.app.ui.navigation

import com.renmeza.app.util.Telemetry

/**
 * Single accessor; every implementation must supply the telemetry instance.
 */
interface TelemetryEntryPoint {
    fun telemetry(): Telemetry
}
