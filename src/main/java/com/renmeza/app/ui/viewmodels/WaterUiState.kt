/*
 * Water screen state: loading flag, optional day data and error, and a daily norm that defaults to
 * 2000 ml.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.WaterDayResponse

data class WaterUiState(
    val isLoading: Boolean = false,
    val waterData: WaterDayResponse? = null,
    val error: String? = null,
    val dailyNormMl: Int = 2000,
)
