/*
 * Backs a settings screen: on creation it fetches server settings and FAQ entries and reads
 * locally stored units, exposing each as a StateFlow. Weight, energy and height units live in two
 * places. A successful settings load overwrites both the DataStore copy and unitsState, while unit
 * changes are saved locally first and then sent to the server, ignoring any failure of that call.
 * Water-norm and diet-type changes go only to the server, post a snackbar text, then reload
 * settings.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.local.SettingsDataStore
import com.renmeza.app.data.network.FaqItemResponse
import com.renmeza.app.data.repository.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: SettingsRepository,
    private val dataStore: SettingsDataStore  // для сохранения локальных единиц
) : ViewModel() {

    /**
     * Starts as Loading, but later reloads never set Loading again, so the previous Success stays
     * visible until the new Success or an Error replaces it.
     */
    private val _settingsState = MutableStateFlow<SettingsUiState>(SettingsUiState.Loading)
    val settingsState: StateFlow<SettingsUiState> = _settingsState.asStateFlow()

    private val _faqState = MutableStateFlow<List<FaqItemResponse>>(emptyList())
    val faqState: StateFlow<List<FaqItemResponse>> = _faqState.asStateFlow()

    // Локальные единицы (синхронизированы с DataStore)
    private val _unitsState = MutableStateFlow<UnitsState>(UnitsState())
    val unitsState: StateFlow<UnitsState> = _unitsState.asStateFlow()

    private val _snackbarMessage = MutableStateFlow<String?>(null)
    val snackbarMessage: StateFlow<String?> = _snackbarMessage.asStateFlow()

    /**
     * The three loads run as separate coroutines, so their finishing order depends on the
     * suspending calls, and whichever writes unitsState last wins.
     */
    init {
        loadSettings()
        loadFaq()
        loadUnitsFromDataStore()
    }

    private fun loadSettings() {
        viewModelScope.launch {
            try {
                val response = repository.getSettings()
                // Success is published before the DataStore save, so if the save throws, the catch
                // below replaces this Success with Error.
                _settingsState.value = SettingsUiState.Success(response)
                // Синхронизируем локальные единицы с сервером
                dataStore.saveAllUnits(response.weightUnit, response.energyUnit, response.heightUnit)
                _unitsState.value = UnitsState(
                    weightUnit = response.weightUnit,
                    energyUnit = response.energyUnit,
                    heightUnit = response.heightUnit
                )
            } catch (e: Exception) {
                _settingsState.value = SettingsUiState.Error(mapError(e))
            }
        }
    }

    private fun loadFaq() {
        viewModelScope.launch {
            try {
                val list = repository.getFaq()
                // Stays an empty list on failure, so the UI cannot tell a failed load from an
                // empty FAQ.
                _faqState.value = list
            } catch (e: Exception) {
                // Ошибку игнорируем
            }
        }
    }

    private fun loadUnitsFromDataStore() {
        viewModelScope.launch {
            // first() takes only the value stored at this moment, so later DataStore changes reach
            // unitsState only through the update functions or loadSettings.
            val weightUnit = dataStore.getWeightUnit().first()
            val energyUnit = dataStore.getEnergyUnit().first()
            val heightUnit = dataStore.getHeightUnit().first()
            _unitsState.value = UnitsState(weightUnit, energyUnit, heightUnit)
        }
    }

    fun updateWaterNorm(ml: Int) {
        viewModelScope.launch {
            try {
                repository.updateSettings(waterNormMl = ml)
                _snackbarMessage.value = "Норма воды обновлена"
                // Launches a fresh load, so a failure there shows up as SettingsUiState.Error, not
                // as a snackbar.
                loadSettings() // обновить данные
            } catch (e: Exception) {
                _snackbarMessage.value = mapError(e)
            }
        }
    }

    fun updateDietType(type: String) {
        viewModelScope.launch {
            try {
                repository.updateSettings(dietType = type)
                _snackbarMessage.value = "Тип диеты обновлён"
                loadSettings()
            } catch (e: Exception) {
                _snackbarMessage.value = mapError(e)
            }
        }
    }

    fun updateWeightUnit(unit: String) {
        viewModelScope.launch {
            dataStore.saveWeightUnit(unit)
            // The local save and state change come before the server call, so the UI shows the new
            // unit even offline, while settingsState keeps the old unit until the next
            // loadSettings.
            _unitsState.value = _unitsState.value.copy(weightUnit = unit)
            // Отправляем на сервер
            try {
                repository.updateSettings(weightUnit = unit)
            } catch (e: Exception) {
                // игнорируем, локально сохранено
            }
        }
    }

    /**
     * Same local-first order as updateWeightUnit, but server errors are swallowed without any
     * message.
     */
    fun updateEnergyUnit(unit: String) {
        viewModelScope.launch {
            dataStore.saveEnergyUnit(unit)
            _unitsState.value = _unitsState.value.copy(energyUnit = unit)
            try {
                repository.updateSettings(energyUnit = unit)
            } catch (e: Exception) {}
        }
    }

    fun updateHeightUnit(unit: String) {
        viewModelScope.launch {
            dataStore.saveHeightUnit(unit)
            _unitsState.value = _unitsState.value.copy(heightUnit = unit)
            try {
                repository.updateSettings(heightUnit = unit)
            } catch (e: Exception) {}
        }
    }

    fun clearSnackbarMessage() {
        // StateFlow skips values equal to its current one, so the message must be cleared before
        // the same text can be shown again.
        _snackbarMessage.value = null
    }
}
