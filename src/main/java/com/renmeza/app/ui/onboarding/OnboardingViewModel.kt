/*
 * Holds the answers of a multi-step onboarding form and turns them into an account. Setters and
 * toggles change one field of an immutable OnboardingState through MutableStateFlow.update, and
 * screens read the latest answers from state. registerAndComplete and loginAndComplete run on
 * viewModelScope and move uiState through Loading to Success or Error. Only registration sends the
 * collected answers as a profile. mapError turns any exception into one of a few fixed messages,
 * and the caller's onComplete runs only after Success has been set.
 */
package com.renmeza.app.ui.onboarding

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.OnboardingRepository
import com.renmeza.app.util.Telemetry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val authRepository: AuthRepository,
    private val telemetry: Telemetry,
) : ViewModel() {

    // Ensure a guest session exists right away; failures are ignored.
    init {
        // runCatching swallows any failure of ensureGuest, so building the view model never fails
        // because of it; nothing in this class waits for it to finish.
        viewModelScope.launch { runCatching { authRepository.ensureGuest() } }
    }

    /**
     * Form answers. Each setter replaces one field through update, which retries its copy if
     * another update races, so concurrent edits are not lost.
     */
    private val _state = MutableStateFlow(OnboardingState())
    val state: StateFlow<OnboardingState> = _state.asStateFlow()

    /**
     * Progress of the account request, kept apart from the answers so that resetting it leaves
     * them intact.
     */
    private val _uiState = MutableStateFlow<OnboardingUiState>(OnboardingUiState.Idle)
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    fun setGender(gender: Gender) = _state.update { it.copy(gender = gender) }
    fun setBirthDay(day: Int) = _state.update { it.copy(birthDay = day) }
    fun setBirthMonth(month: Int) = _state.update { it.copy(birthMonth = month) }
    fun setBirthYear(year: Int) = _state.update { it.copy(birthYear = year) }
    fun setHeight(cm: Int) = _state.update { it.copy(heightCm = cm) }
    fun setWeight(kg: Int) = _state.update { it.copy(weightKg = kg) }
    fun setGoal(goal: Goal) = _state.update { it.copy(goal = goal) }
    fun setTargetWeight(kg: Float) = _state.update { it.copy(targetWeightKg = kg) }
    fun setActivity(activity: Activity) = _state.update { it.copy(activity = activity) }
    fun setPace(pace: Pace) = _state.update { it.copy(pace = pace) }

    /**
     * Flips membership: a present item is removed, otherwise it is added. For example, {a} toggled
     * with b gives {a, b}, and toggling a then gives {b}. The same rule holds for barriers and
     * reasons.
     */
    fun toggleDiet(item: String) = _state.update { s ->
        s.copy(diet = if (item in s.diet) s.diet - item else s.diet + item)
    }

    fun toggleBarrier(item: String) = _state.update { s ->
        s.copy(barriers = if (item in s.barriers) s.barriers - item else s.barriers + item)
    }

    fun toggleReason(item: String) = _state.update { s ->
        s.copy(reasons = if (item in s.reasons) s.reasons - item else s.reasons + item)
    }

    /**
     * Register a new account + save profile + mark onboarding completed.
     */
    fun registerAndComplete(email: String, password: String, onComplete: () -> Unit) {
        // Each call launches its own coroutine, and nothing here stops a second call while the
        // first is still Loading.
        viewModelScope.launch {
            _uiState.value = OnboardingUiState.Loading
            Log.d("OnboardingVM", "registerAndComplete: start email=$email")
            try {
                Log.d("OnboardingVM", "register: calling API")
                repository.register(email, password)
                Log.d("OnboardingVM", "register: OK, saving profile")
                // Saves the answers as they are at this moment, after register has returned. Edits
                // made later are not included.
                repository.saveProfile(_state.value)
                Log.d("OnboardingVM", "saveProfile: OK, setting flag")
                // Reached only if the earlier steps returned. A throw from any step skips the rest
                // and lands in catch, while effects of the steps already done remain.
                repository.setOnboardingCompleted(true)
                telemetry.onboardingCompleted(isNewUser = true)
                Log.d("OnboardingVM", "setOnboardingCompleted: OK, switching state to Success")
                _uiState.value = OnboardingUiState.Success(null)
                Log.d("OnboardingVM", "registerAndComplete: invoking onComplete()")
                // Inside runCatching, an exception from the caller's callback is only logged and
                // cannot turn the Success already set into Error.
                runCatching { onComplete() }.onFailure {
                    Log.e("OnboardingVM", "onComplete() threw", it)
                }
                Log.d("OnboardingVM", "registerAndComplete: done")
            } catch (e: Exception) {
                Log.e("OnboardingVM", "registerAndComplete error", e)
                // The Error stays until resetUiState or another request replaces it.
                _uiState.value = OnboardingUiState.Error(mapError(e))
            }
        }
    }

    /**
     * Log in + mark onboarding completed.
     */
    fun loginAndComplete(email: String, password: String, onComplete: () -> Unit) {
        viewModelScope.launch {
            _uiState.value = OnboardingUiState.Loading
            Log.d("OnboardingVM", "loginAndComplete: start email=$email")
            try {
                Log.d("OnboardingVM", "login: calling API")
                repository.login(email, password)
                Log.d("OnboardingVM", "login: OK, setting onboarding completed flag")
                // Unlike registration, no profile is saved here, so the answers in state are not
                // sent.
                repository.setOnboardingCompleted(true)
                telemetry.onboardingCompleted(isNewUser = false)
                Log.d("OnboardingVM", "setOnboardingCompleted: OK, switching state to Success")
                _uiState.value = OnboardingUiState.Success(null)
                Log.d("OnboardingVM", "loginAndComplete: invoking onComplete()")
                runCatching { onComplete() }.onFailure {
                    Log.e("OnboardingVM", "onComplete() threw", it)
                }
                Log.d("OnboardingVM", "loginAndComplete: done")
            } catch (e: Exception) {
                Log.e("OnboardingVM", "loginAndComplete error", e)
                _uiState.value = OnboardingUiState.Error(mapError(e))
            }
        }
    }

    /**
     * Returns the UI state to idle.
     */
    fun resetUiState() {
        // Clears a shown Error or Success back to Idle.
        _uiState.value = OnboardingUiState.Idle
    }

    private fun mapError(e: Exception): String {
        // On-screen debug info: exception class + first stack frame.
        val kind = e::class.simpleName ?: "Exception"
        val frame = e.stackTrace.firstOrNull()
            ?.let { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" }
            ?: "?"
        val debug = " [$kind @ $frame]"

        val msg = e.message.orEmpty()
        // Checks run in order on the message text, so "HTTP 400 ... 401" matches the first branch.
        // Unmatched text is shown raw with the debug suffix, or as "no message" if it is blank.
        return when {
            "400" in msg || "Email" in msg -> "Этот email уже используется"
            "401" in msg -> "Неверный email или пароль"
            "Failed to connect" in msg || "Unable to resolve" in msg ->
                "Нет соединения с сервером"
            else -> "Ошибка${debug}: ${msg.ifBlank { "no message" }}"
        }
    }
}
