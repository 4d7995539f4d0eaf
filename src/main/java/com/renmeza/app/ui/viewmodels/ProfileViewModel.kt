/*
 * Holds the profile screen's state: a StateFlow of ProfileUiState fed by profile loads, updates
 * and plan calculations, a nullable current weight read from the analytics summary, and a stream
 * of save outcomes. Construction launches the profile and weight loads in separate coroutines, so
 * either may finish first. All work runs in viewModelScope and is cancelled when the ViewModel is
 * cleared. User repository calls are wrapped in try/catch, while analytics calls are handled
 * through onSuccess and onFailure.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.network.PlanCalculationRequest
import com.renmeza.app.data.network.ProfileUpdateRequest
import com.renmeza.app.data.network.WeightEntryRequest
import com.renmeza.app.data.repository.AnalyticsRepository
import com.renmeza.app.data.repository.UserRepository
import java.time.LocalDate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val analyticsRepository: AnalyticsRepository,
    val tokenManager: TokenManager,
) : ViewModel() {

    /**
     * Starts as Loading so the screen shows progress before the load from init completes.
     */
    private val _uiState = MutableStateFlow<ProfileUiState>(ProfileUiState.Loading)
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Null until the analytics summary arrives, and stays null if that request fails, because
     * there is no failure branch.
     */
    private val _currentWeight = MutableStateFlow<Float?>(null)
    val currentWeight: StateFlow<Float?> = _currentWeight.asStateFlow()

    // Emits the outcome of each save, successful or failed.
    private val _saveResult = MutableSharedFlow<Result<Unit>>(extraBufferCapacity = 1)
    /**
     * With no replay, an outcome emitted while nothing collects is lost. The one-slot buffer lets
     * tryEmit pass a result to a slow collector without suspending; a second result arriving while
     * the slot is full is dropped.
     */
    val saveResult: SharedFlow<Result<Unit>> = _saveResult.asSharedFlow()

    init {
        loadProfile()
        loadCurrentWeight()
    }

    fun loadProfile() {
        viewModelScope.launch {
            // Every call resets to Loading, so a reload replaces any profile or error already
            // shown.
            _uiState.value = ProfileUiState.Loading
            try {
                val profile = userRepository.getProfile()
                _uiState.value = ProfileUiState.Success(profile = profile)
            } catch (e: Exception) {
                _uiState.value = ProfileUiState.Error(mapError(e))
            }
        }
    }

    fun loadCurrentWeight() {
        viewModelScope.launch {
            analyticsRepository.getAnalyticsSummary().onSuccess { summary ->
                _currentWeight.value = summary.chart.currentWeight
            }
        }
    }

    /**
     * Records today's weight as a new entry.
     * On success updates [_currentWeight]; the outcome is emitted to [saveResult].
     */
    fun recordCurrentWeight(weight: Float) {
        viewModelScope.launch {
            // The date is today in the device's default time zone, sent as ISO year-month-day
            // text.
            analyticsRepository.createWeightEntry(
                entry = WeightEntryRequest(
                    date = LocalDate.now().toString(),
                    weight = weight,
                    note = null,
                ),
            ).onSuccess {
                _currentWeight.value = weight
                _saveResult.tryEmit(Result.success(Unit))
            }.onFailure { e ->
                _saveResult.tryEmit(Result.failure(e))
            }
        }
    }

    fun updateProfile(request: ProfileUpdateRequest) {
        viewModelScope.launch {
            try {
                val updatedProfile = userRepository.updateProfile(request = request)
                _uiState.value = ProfileUiState.Success(profile = updatedProfile)
                _saveResult.tryEmit(Result.success(Unit))
            } catch (e: Exception) {
                // No Loading state is set here, so on failure the previously shown state stays and
                // only saveResult reports the error.
                _saveResult.tryEmit(Result.failure(e))
            }
        }
    }

    fun calculatePlan(request: PlanCalculationRequest) {
        viewModelScope.launch {
            try {
                val plan = userRepository.calculatePlan(request = request)
                val current = _uiState.value
                // A plan that arrives while the state is Loading or Error is discarded, for
                // example while loadProfile is still running.
                if (current is ProfileUiState.Success) {
                    _uiState.value = current.copy(plan = plan)
                }
            } catch (e: Exception) {
                // A failed calculation replaces the whole state with Error, including a profile
                // that was already loaded.
                _uiState.value = ProfileUiState.Error(message = mapError(e))
            }
        }
    }
}
