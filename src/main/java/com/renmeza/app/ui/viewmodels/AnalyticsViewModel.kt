package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.network.ProfileUpdateRequest
import com.renmeza.app.data.network.WeightEntryRequest
import com.renmeza.app.data.network.WeightEntryResponse
import com.renmeza.app.data.repository.AnalyticsRepository
import com.renmeza.app.data.repository.UserRepository
import java.time.LocalDate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every successful change reloads the summary for the currently selected period. Entry changes
 * also reload the full history.
 */
@HiltViewModel
class AnalyticsViewModel @Inject constructor(
    private val repository: AnalyticsRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    // ── UI-состояния ─────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow<AnalyticsUiState>(AnalyticsUiState.Loading)
    val uiState: StateFlow<AnalyticsUiState> = _uiState.asStateFlow()

    /** Текущий период в днях */
    private val _selectedPeriod = MutableStateFlow(7)
    val selectedPeriod: StateFlow<Int> = _selectedPeriod.asStateFlow()

    /** Флаг pull-to-refresh */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // ── Полная история записей ────────────────────────────────────────────────

    /** Полная история всех записей веса (загружается по запросу) */
    private val _weightHistory = MutableStateFlow<List<WeightEntryResponse>>(emptyList())
    val weightHistory: StateFlow<List<WeightEntryResponse>> = _weightHistory.asStateFlow()

    /** Флаг загрузки истории записей */
    private val _historyLoading = MutableStateFlow(false)
    val historyLoading: StateFlow<Boolean> = _historyLoading.asStateFlow()

    // ── Инициализация ────────────────────────────────────────────────────────

    init {
        // The first load starts as soon as the view model is created, using the default 7-day
        // period.
        loadSummary()
    }

    // ── Загрузка данных ───────────────────────────────────────────────────────

    /**
     * Загрузить сводку аналитики за указанный период.
     */
    fun loadSummary(days: Int = _selectedPeriod.value) {
        // The default argument reads the selected period at call time, so reloads without an
        // argument follow the last setPeriod.
        viewModelScope.launch {
            // Once a summary is shown, reloads keep it on screen and signal progress through
            // isRefreshing instead of switching back to Loading.
            val hadData = _uiState.value is AnalyticsUiState.Success
            if (hadData) _isRefreshing.value = true
            else _uiState.value = AnalyticsUiState.Loading

            val result = repository.getAnalyticsSummary(days)
            // A summary for a period the user has since left is dropped; the selected period's own
            // load writes the state and clears isRefreshing.
            if (days != _selectedPeriod.value) return@launch
            result.onSuccess { summary ->
                _uiState.value = AnalyticsUiState.Success(summary)
            }.onFailure { err ->
                if (!hadData) {
                    // A failed refresh keeps the earlier summary. Error appears only when nothing
                    // had loaded yet.
                    _uiState.value = AnalyticsUiState.Error(
                        message = err.message ?: "Ошибка загрузки"
                    )
                }
            }
            // This is cleared on both outcomes, so the refresh indicator never stays on after a
            // failure.
            _isRefreshing.value = false
        }
    }

    /**
     * Загрузить полную историю записей веса.
     */
    fun loadWeightHistory() {
        viewModelScope.launch {
            // This is set before the request and cleared after it, whatever the outcome.
            _historyLoading.value = true
            repository.getWeightEntries().onSuccess { entries ->
                // Сортируем по убыванию даты: сначала самые новые
                _weightHistory.value = entries.sortedByDescending { it.date }
            }.onFailure {
                // При ошибке текущий список не меняется
            }
            _historyLoading.value = false
        }
    }

    /**
     * Сменить период отображения и перезагрузить данные.
     * @param days Количество дней
     */
    fun setPeriod(days: Int) {
        // The period is stored before loading so later reloads without an argument use the same
        // period.
        _selectedPeriod.value = days
        loadSummary(days)
    }

    /**
     * Добавить запись веса за указанную дату.
     * После успеха — перезагружает сводку И полную историю записей.
     *
     * @param date   Дата записи
     * @param weight Вес в кг
     * @param note   Необязательная заметка
     */
    fun addWeightEntry(date: LocalDate, weight: Float, note: String? = null) {
        viewModelScope.launch {
            val result = repository.createWeightEntry(
                WeightEntryRequest(
                    date   = date.toString(),  // "yyyy-MM-dd"
                    weight = weight,
                    note   = note
                )
            )
            // The two reloads run as separate coroutines, so their state updates can arrive in
            // either order. A failed add replaces any shown summary with Error.
            result.onSuccess {
                // Обновляем сводку
                loadSummary()
                // Обновляем полную историю записей
                loadWeightHistory()
            }.onFailure { err ->
                _uiState.value = AnalyticsUiState.Error(
                    message = err.message ?: "Ошибка добавления"
                )
            }
        }
    }

    // ── Обновление целевого веса ─────────────────────────────────────────────

    /**
     * Обновить целевой вес в профиле пользователя.
     * После успеха перезагружает сводку.
     *
     * @param target Новый целевой вес в кг
     */
    fun updateTargetWeight(target: Float) {
        // A thrown exception replaces any shown summary with Error.
        viewModelScope.launch {
            // Отправляем запрос только с полем targetWeight,
            // остальные поля null
            runCatching {
                userRepository.updateProfile(
                    ProfileUpdateRequest(
                        targetWeight = target
                    )
                )
            }.onSuccess {
                // Перезагружаем сводку
                loadSummary()
            }.onFailure { err ->
                _uiState.value = AnalyticsUiState.Error(
                    message = err.message ?: "Не удалось обновить цель"
                )
            }
        }
    }

    /**
     * Удалить запись веса.
     * @param id ID записи для удаления
     */
    fun deleteWeightEntry(id: Int) {
        viewModelScope.launch {
            // The summary and the history both include the removed entry, so both are reloaded.
            repository.deleteWeightEntry(id).onSuccess {
                loadSummary()
                loadWeightHistory()
            }.onFailure { err ->
                _uiState.value = AnalyticsUiState.Error(
                    message = err.message ?: "Ошибка удаления"
                )
            }
        }
    }
}
