/*
 * Models settings screen state as loading, loaded settings, or an error message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.SettingsResponse

sealed class SettingsUiState { object Loading : SettingsUiState(); data class Success(val settings: SettingsResponse): SettingsUiState(); data class Error(val message: String): SettingsUiState() }
