/*
 * Holds the state of a food diary screen for one selected date: the day's entries with totals and
 * targets, water intake, meal suggestions, a range summary and a list of recent non-empty days.
 * Each is a read-only StateFlow over a mutable backing flow, and every load runs in its own
 * viewModelScope coroutine. Changing the date resets suggestions and banners and reloads the
 * date-bound state. Entry mutations call DiaryRepository and then reload the day through loadDay.
 * Edit, delete and move first rewrite the in-memory day and restore the earlier snapshot if the
 * server call fails, while the offline variants write through the repository and enqueue a
 * one-time SyncWorker.
 */
package com.renmeza.app.ui.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.renmeza.app.data.fcm.FcmTokenManager
import com.renmeza.app.data.local.SyncWorker
import com.renmeza.app.data.network.DayResponse
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.DiaryEntryUpdateRequest
import com.renmeza.app.data.network.MealGroup
import com.renmeza.app.data.network.PlanCalculationRequest
import com.renmeza.app.data.network.PlanResponse
import com.renmeza.app.data.network.SuggestionItem
import com.renmeza.app.data.network.WaterEntryCreateRequest
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.UserRepository
import com.renmeza.app.util.Telemetry
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * All constructor dependencies come from Hilt; repository is internal, so code in the same module
 * can reach it directly.
 */
@HiltViewModel
class DiaryViewModel @Inject constructor(
    internal val repository: DiaryRepository,
    private val userRepository: UserRepository,
    private val workManager: WorkManager,
    private val fcmTokenManager: FcmTokenManager,
    private val telemetry: Telemetry
) : ViewModel() {

    /**
     * Starts at the device's current date when the view model is built, and every per-date load
     * reads it. Being internal, it can be written from the same module, which skips the resets and
     * reloads that selectDate performs.
     */
    internal val _selectedDate = MutableStateFlow(LocalDate.now())
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    /**
     * Holds the day's data, the kcal and macro targets, the loading and error flags and the banner
     * flags; loadProfile, loadDay, the entry mutations and the banner methods all write it through
     * update or copy.
     */
    internal val _uiState = MutableStateFlow(DiaryUiState())
    val uiState: StateFlow<DiaryUiState> = _uiState.asStateFlow()

    /**
     * dailyNormMl is filled by loadProfile and waterData by loadWater, so the two fields arrive
     * independently.
     */
    private val _waterState = MutableStateFlow(WaterUiState())
    val waterState: StateFlow<WaterUiState> = _waterState.asStateFlow()

    /**
     * Replaced with a fresh SuggestionsState on every date change, so suggestions for one day are
     * not shown on another.
     */
    private val _suggestionsState = MutableStateFlow(SuggestionsState())
    val suggestionsState: StateFlow<SuggestionsState> = _suggestionsState.asStateFlow()

    /**
     * Filled by loadWeekHistory with a range that runs from 60 days before today up to today and
     * does not follow the selected date.
     */
    private val _weekHistoryState = MutableStateFlow(WeekHistoryState())
    val weekHistoryState: StateFlow<WeekHistoryState> = _weekHistoryState.asStateFlow()

    /**
     * Filled by loadHistory with only the days that have at least one entry, newest first.
     */
    private val _historyState = MutableStateFlow(HistoryUiState())
    val historyState: StateFlow<HistoryUiState> = _historyState.asStateFlow()

    /** MutableSharedFlow для событий добавления записи. */
    internal val _entryAddedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 4)
    /**
     * Events are sent with tryEmit, which never suspends: with no collector an event is dropped,
     * and once four events are buffered for a slow collector further ones are lost.
     */
    val entryAddedEvents: SharedFlow<Unit> = _entryAddedEvents.asSharedFlow()

    /**
     * Each load launches its own coroutine, so they run concurrently and this order only fixes
     * which starts first; loadProfile and loadDay write separate fields of the same uiState. The
     * token registration is a plain call made after all launches.
     */
    init {
        loadProfile()
        loadDay()
        loadWater()
        loadWeekHistory()
        loadHistory()
        fcmTokenManager.registerToken()
    }

    /**
     * Only writes to the log; it sets no UI state.
     */
    private fun showError(message: String) {
        Log.e("DiaryViewModel", message)
    }

    /**
     * The date is set first so the loads started below read the new value. loadProfile and
     * loadHistory are not rerun, since neither depends on the selected date. loadWeekHistory is
     * anchored at today, so rerunning it only refreshes the same range.
     */
    fun selectDate(date: LocalDate) {
        _selectedDate.value = date
        _suggestionsState.value = SuggestionsState()
        _uiState.value = _uiState.value.copy(
            justAddedKcal = null,
            showSuggestionBanner = false,
            showOverageBanner = false
        )
        loadDay()
        loadWater()
        loadWeekHistory()
    }

    /**
     * LocalDate handles month and year boundaries, so stepping back from the first of a month
     * lands on the last day of the previous one.
     */
    fun goBackOneDay() {
        selectDate(_selectedDate.value.minusDays(1))
    }

    fun goForwardOneDay() {
        selectDate(_selectedDate.value.plusDays(1))
    }

    /**
     * Reloads even when today is already selected, because selectDate always resets and refetches.
     */
    fun goToToday() {
        selectDate(LocalDate.now())
    }

    /** Переключает на сегодня, если выбранная дата в прошлом. */
    fun refreshTodayIfNeeded() {
        val today = LocalDate.now()
        // Only a past date is replaced; a selected future date or today itself is left alone and
        // nothing is reloaded.
        if (_selectedDate.value.isBefore(today)) {
            selectDate(today)
        }
    }

    /**
     * Failures are only logged: neither the targets nor the water norm change, and no error is set
     * in any state.
     */
    fun loadProfile() {
        viewModelScope.launch {
            try {
                val profileResponse = userRepository.getProfile()
                var planResponse: PlanResponse? = null
                // The plan is requested only when the profile exists, and missing fields get fixed
                // defaults. For example, a profile holding just age 25 sends goal maintain, gender
                // male, height 170, weight 70, activity moderate and diet balanced. targetWeight
                // and pace are passed as they are, null included.
                profileResponse.profile?.let { profile ->
                    planResponse = userRepository.calculatePlan(
                        PlanCalculationRequest(
                            goal = profile.goal ?: "maintain",
                            gender = profile.gender ?: "male",
                            age = profile.age ?: 30,
                            height = profile.height ?: 170f,
                            weight = profile.weight ?: 70f,
                            targetWeight = profile.targetWeight,
                            pace = profile.pace,
                            activityLevel = profile.activityLevel ?: "moderate",
                            dietType = profile.dietType ?: "balanced"
                        )
                    )
                }

                // Each target falls back to its current value on its own, so a missing plan, or a
                // null field in it, keeps that target unchanged.
                _uiState.update {
                    it.copy(
                        dailyKcalLimit = planResponse?.dailyKcal ?: it.dailyKcalLimit,
                        dailyProteinTarget = planResponse?.protein ?: it.dailyProteinTarget,
                        dailyFatTarget = planResponse?.fat ?: it.dailyFatTarget,
                        dailyCarbsTarget = planResponse?.carbs ?: it.dailyCarbsTarget
                    )
                }
                // The water norm is overwritten only when the profile holds one; otherwise the
                // existing norm stays.
                profileResponse.profile?.waterNormMl?.let { norm ->
                    _waterState.update { it.copy(dailyNormMl = norm) }
                }
            } catch (e: Exception) {
                Log.e("DiaryViewModel", "loadProfile failed", e)
            }
        }
    }

    fun loadDay() {
        viewModelScope.launch {
            // Loading and error are reset before each fetch. A result for a date the user has
            // since left is dropped, so only the selected date's own load writes the day.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The date is read once at launch and sent in yyyy-MM-dd form; a later selectDate
            // starts its own load.
            val date = _selectedDate.value
            try {
                val dateStr = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val response = repository.getDay(dateStr)
                // The check compares dates only, so two loads for the same date, such as one from
                // addEntry and one from a manual refresh, both write, and the one that finishes
                // last wins.
                if (date != _selectedDate.value) return@launch
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        dayData = response
                    )
                }
            } catch (e: Exception) {
                Log.e("DiaryViewModel", "loadDay failed", e)
                // A stale failure returns early too, which leaves isLoading to be cleared by the
                // newer load that owns the current date.
                if (date != _selectedDate.value) return@launch
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = mapError(e)
                    )
                }
            }
        }
    }

    fun loadWater() {
        viewModelScope.launch {
            // Only the loading and error fields reset; dailyNormMl from loadProfile is kept across
            // reloads.
            _waterState.update { it.copy(isLoading = true, error = null) }
            // As in loadDay, a result for a date the user has since left is dropped.
            val date = _selectedDate.value
            try {
                val dateStr = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val response = repository.getWaterDay(dateStr)
                if (date != _selectedDate.value) return@launch
                _waterState.update {
                    it.copy(
                        isLoading = false,
                        waterData = response
                    )
                }
            } catch (e: Exception) {
                Log.e("DiaryViewModel", "loadWater failed", e)
                if (date != _selectedDate.value) return@launch
                _waterState.update {
                    it.copy(
                        isLoading = false,
                        error = mapError(e)
                    )
                }
            }
        }
    }

    fun loadWeekHistory() {
        viewModelScope.launch {
            // Unlike loadDay, there is no stale check here, because the range depends only on
            // today; if two calls overlap, the one that finishes last sets the days.
            _weekHistoryState.update { it.copy(isLoading = true, error = null) }
            try {
                val today = LocalDate.now()
                // For example, if today is the 61st day of the year, the request runs from the 1st
                // day to the 61st, as yyyy-MM-dd strings.
                val fromDate = today.minusDays(60)
                val start = fromDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val end = today.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val response = repository.getRangeSummary(start, end)
                _weekHistoryState.update {
                    it.copy(
                        isLoading = false,
                        days = response.days
                    )
                }
            } catch (e: Exception) {
                Log.e("DiaryViewModel", "loadWeekHistory failed", e)
                _weekHistoryState.update {
                    it.copy(
                        isLoading = false,
                        error = mapError(e)
                    )
                }
            }
        }
    }

    /**
     * Requests one day at a time, in sequence: with the default of 30, dates go from today (i = 0)
     * back to 29 days ago, so the list is newest first. A daysBack of zero or less skips the loop
     * and stores an empty list with isLoading false.
     */
    fun loadHistory(daysBack: Int = 30) {
        viewModelScope.launch {
            _historyState.update { it.copy(isLoading = true, error = null) }
            try {
                val today = LocalDate.now()

                // Загружаем данные за каждую дату
                val daysWithData = mutableListOf<DayResponse>()

                for (i in 0 until daysBack) {
                    val date = today.minusDays(i.toLong())
                    val dateStr = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
                    try {
                        val dayData = repository.getDay(dateStr)
                        // Добавляем только если день НЕ пустой
                        if (dayData.entries.any { it.entries.isNotEmpty() }) {
                            daysWithData.add(dayData)
                        }
                    } catch (e: Exception) {
                        // A failed day is skipped rather than ending the loop, so one bad date
                        // still yields the other days; the outer catch never sees these failures.
                        Log.e("DiaryViewModel", "History: не удалось загрузить $dateStr", e)
                        // Продолжаем со следующего дня
                    }
                }

                _historyState.update {
                    it.copy(
                        isLoading = false,
                        days = daysWithData
                    )
                }
            } catch (e: Exception) {
                Log.e("DiaryViewModel", "loadHistory failed", e)
                _historyState.update {
                    it.copy(
                        isLoading = false,
                        error = mapError(e)
                    )
                }
            }
        }
    }

    fun addEntry(request: DiaryEntryCreateRequest) {
        viewModelScope.launch {
            try {
                // If this throws, only the error is set: no event is sent, the day is not reloaded
                // and no banner changes.
                repository.addEntry(request)
                // Эмитим событие успешного добавления записи.
                _entryAddedEvents.tryEmit(Unit)
                loadDay()
                // loadDay has only started its fetch here, so the day in state still predates this
                // entry and checkRemainingAndShowMessage adds request.calories on top of it
                // itself.
                checkRemainingAndShowMessage(request.calories)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
            }
        }
    }

    /**
     * Добавляет несколько записей за один раз.
     */
    fun addEntriesBatch(requests: List<DiaryEntryCreateRequest>) {
        viewModelScope.launch {
            try {
                // Entries are sent one after another. If the second of three fails, the first
                // stays saved, the third is never sent, the error is set and neither the event nor
                // the reload happens. No banner check runs for a batch.
                requests.forEach { repository.addEntry(it) }
                _entryAddedEvents.tryEmit(Unit)
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
            }
        }
    }

    fun addEntryOffline(request: DiaryEntryCreateRequest) {
        viewModelScope.launch {
            try {
                // Unlike addEntry, no added event is sent and no remaining-kcal check runs.
                repository.addEntryOffline(request)
                scheduleSync()
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
            }
        }
    }

    /**
     * Удаляет запись.
     * Сначала убирает локально из UI → шлёт на бэк → перезагружает факт.
     */
    fun deleteEntry(id: Int) {
        viewModelScope.launch {
            // 1. Локально убираем сразу
            val currentDay = _uiState.value.dayData
            // With no day loaded, nothing changes locally and only the server delete and reload
            // run.
            if (currentDay != null) {
                val updatedEntries = currentDay.entries.map { group ->
                    group.copy(entries = group.entries.filter { it.id != id })
                }.filter { it.entries.isNotEmpty() }
                _uiState.update {
                    it.copy(
                        dayData = currentDay.copy(
                            entries = updatedEntries,
                            totalCalories = updatedEntries.sumOf { g -> g.entries.sumOf { e -> e.calories ?: 0 } },
                            totalProtein = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.protein ?: 0f) } },
                            totalFat = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.fat ?: 0f) } },
                            totalCarbs = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.carbs ?: 0f) } }
                        )
                    )
                }
            }

            // 2. Шлём на бэк
            try {
                repository.deleteEntry(id)
                // 3. Перезагружаем с сервера (факт)
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
                // При ошибке восстанавливаем UI
                if (currentDay != null) {
                    // currentDay is the snapshot taken before the local removal, so this puts back
                    // the day as it was before the delete.
                    _uiState.update { it.copy(dayData = currentDay) }
                }
            }
        }
    }

    /**
     * Удаляет запись оффлайн: помечает её на удаление и планирует синхронизацию.
     */
    fun deleteEntryOffline(entryId: Int) {
        viewModelScope.launch {
            try {
                // Nothing is removed locally here; the UI changes only if the reload returns the
                // entry without it.
                repository.markEntryPendingDelete(entryId)
                scheduleSync()
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
            }
        }
    }

    /**
     * Редактирует запись: обновляет локально и отправляет на бэк
     */
    fun editEntry(id: Int, request: DiaryEntryUpdateRequest) {
        viewModelScope.launch {
            // Частичное обновление локально
            val currentDay = _uiState.value.dayData
            if (currentDay != null) {
                val updatedEntries = currentDay.entries.map { group ->
                    group.copy(entries = group.entries.map { entry ->
                        if (entry.id == id) {
                            // A null field in the request keeps the entry's current value, so a
                            // request with just calories changes only calories. A changed mealType
                            // is written on the entry, but the entry stays in its old group until
                            // loadDay brings the server's grouping.
                            entry.copy(
                                dishName = request.dishName ?: entry.dishName,
                                calories = request.calories ?: entry.calories,
                                protein = request.protein ?: entry.protein,
                                fat = request.fat ?: entry.fat,
                                carbs = request.carbs ?: entry.carbs,
                                portionGrams = request.portionGrams ?: entry.portionGrams,
                                mealType = request.mealType ?: entry.mealType
                            )
                        } else entry
                    })
                }
                // Totals are recomputed over every entry, with null values counting as 0, so
                // edited calories or macros show at once; no group is dropped because none loses
                // an entry.
                _uiState.update {
                    it.copy(
                        dayData = currentDay.copy(
                            entries = updatedEntries,
                            totalCalories = updatedEntries.sumOf { g -> g.entries.sumOf { e -> e.calories ?: 0 } },
                            totalProtein = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.protein ?: 0f) } },
                            totalFat = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.fat ?: 0f) } },
                            totalCarbs = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.carbs ?: 0f) } }
                        )
                    )
                }
            }
            // Шлём на бэк
            try {
                repository.updateEntry(id, request)
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
                // При ошибке — вернём оригинал
                if (currentDay != null) {
                    _uiState.update { it.copy(dayData = currentDay) }
                }
            }
        }
    }

    /** Переносит запись в другой приём пищи */
    fun moveEntryToMeal(entryId: Int, newMealType: String) {
        viewModelScope.launch {
            val currentDay = _uiState.value.dayData
            // The entry is looked up across all meal groups; if none is found, or no day is
            // loaded, the local step is skipped but the server update below still runs.
            val entry = currentDay?.entries
                ?.flatMap { it.entries }
                ?.firstOrNull { it.id == entryId }

            if (entry != null) {
                // Убираем из старого приёма и добавляем в новый
                val updatedEntries = currentDay.entries.map { group ->
                    when {
                        // The when branches are checked in order. A move to the entry's own meal
                        // changes nothing; otherwise the old group loses the entry and the target
                        // group gains a copy with the new mealType, made here when the day has none.
                        newMealType == entry.mealType -> group
                        group.mealType == entry.mealType ->
                            group.copy(entries = group.entries.filter { it.id != entryId })
                        group.mealType == newMealType ->
                            group.copy(entries = group.entries + listOf(entry.copy(mealType = newMealType)))
                        else -> group
                    }
                }.let { groups ->
                    if (groups.any { it.mealType == newMealType }) groups
                    else groups + MealGroup(newMealType, listOf(entry.copy(mealType = newMealType)))
                }.filter { it.entries.isNotEmpty() }

                _uiState.update {
                    it.copy(
                        dayData = currentDay.copy(
                            entries = updatedEntries,
                            totalCalories = updatedEntries.sumOf { g -> g.entries.sumOf { e -> e.calories ?: 0 } },
                            totalProtein = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.protein ?: 0f) } },
                            totalFat = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.fat ?: 0f) } },
                            totalCarbs = updatedEntries.fold(0f) { acc, g -> acc + g.entries.fold(0f) { s, e -> s + (e.carbs ?: 0f) } }
                        )
                    )
                }
            }

            // Синхронизируем с бэком
            try {
                // Only mealType is set; every other field is null, so the other values of the
                // entry stay as they are.
                repository.updateEntry(
                    entryId,
                    DiaryEntryUpdateRequest(
                        dishName = null,
                        calories = null,
                        protein = null,
                        fat = null,
                        carbs = null,
                        portionGrams = null,
                        mealType = newMealType
                    )
                )
                loadDay()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = mapError(e)) }
                // On failure the pre-move snapshot is restored, moving the entry back to its
                // original group.
                if (currentDay != null) _uiState.update { it.copy(dayData = currentDay) }
            }
        }
    }

    // ========== ВОДА ==========

    /**
     * Отправляет запись воды на сервер и перезагружает данные воды и дня.
     */
    fun addWater(amountMl: Int = 250) {
        viewModelScope.launch {
            try {
                // With no argument, 250 ml is sent. Telemetry is recorded only after the server
                // accepts the entry, and a failure sets only the water error.
                repository.addWater(WaterEntryCreateRequest(amountMl = amountMl))
                telemetry.waterAdded(amountMl)
                // loadWater and loadDay each launch their own coroutine, so the two reloads run
                // concurrently.
                loadWater()
                loadDay()
            } catch (e: Exception) {
                _waterState.update { it.copy(error = mapError(e)) }
            }
        }
    }

    // ========== РЕКОМЕНДАЦИИ ==========

    fun loadSuggestions() {
        viewModelScope.launch {
            _suggestionsState.update { it.copy(isLoading = true, error = null) }
            try {
                // The date is read once when the request starts; this method has no check against
                // a later date change.
                val dateStr = _selectedDate.value.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val response = repository.getSuggestions(dateStr)
                _suggestionsState.update {
                    it.copy(
                        isLoading = false,
                        suggestions = response.suggestions,
                        remainingKcal = response.remainingKcal
                    )
                }
            } catch (e: Exception) {
                _suggestionsState.update { it.copy(isLoading = false, error = mapError(e)) }
            }
        }
    }

    fun addSuggestionToDiary(suggestion: SuggestionItem, mealType: String) {
        // A suggestion carries only its calories, so protein, fat and carbs are sent as 0 and the
        // day's macro totals gain nothing from it.
        addEntry(
            DiaryEntryCreateRequest(
                dishName = suggestion.dishName,
                calories = suggestion.estimatedCalories,
                protein = 0f,
                fat = 0f,
                carbs = 0f,
                mealType = mealType,
                portionGrams = suggestion.suggestedPortionGrams
            )
        )
        // This runs as soon as addEntry has launched, before its server call returns, so
        // addEntry's later remaining-kcal check can show the banner again.
        _uiState.update {
            it.copy(showSuggestionBanner = false)
        }
    }

    fun syncPending() {
        // Each call enqueues another one-time SyncWorker request; nothing prevents several from
        // being queued.
        scheduleSync()
    }

    fun dismissSuggestion() {
        _uiState.update { it.copy(showSuggestionBanner = false) }
    }

    fun dismissOverage() {
        _uiState.update { it.copy(showOverageBanner = false) }
    }

    /**
     * The day total plus the added calories is compared with the daily limit. With a 2000 kcal
     * limit, a 1500 kcal day and 400 added, remain is 100, so the suggestion banner shows and
     * suggestions load; adding 600 instead gives -100 and the overage banner. A remain from 0 to
     * 50 shows neither, and the two banners are never both on.
     */
    internal fun checkRemainingAndShowMessage(addedCalories: Int) {
        val currentDayCalories = _uiState.value.dayData?.totalCalories ?: 0
        val totalCalories = currentDayCalories + addedCalories
        val target = _uiState.value.dailyKcalLimit
        val remain = target - totalCalories

        _uiState.update {
            it.copy(
                justAddedKcal = addedCalories,
                showSuggestionBanner = remain > 50,
                showOverageBanner = remain < 0
            )
        }

        if (remain > 50) {
            loadSuggestions()
        }
    }

    internal fun scheduleSync() {
        // The request has no constraints and no unique name, so WorkManager runs it as soon as it
        // can.
        val request = OneTimeWorkRequest.Builder(SyncWorker::class.java).build()
        workManager.enqueue(request)
    }

    /** Возвращает записи за дату для конкретного приёма пищи */
    fun getEntriesForMeal(mealType: String): List<DiaryEntryResponse> {
        // Returns the first group whose meal type matches, or an empty list when there is no such
        // group or no day is loaded.
        return _uiState.value.dayData?.entries
            ?.find { it.mealType == mealType }
            ?.entries ?: emptyList()
    }

    /** Порядок приёмов пищи для отображения */
    fun getMealOrder(): List<String> = listOf("breakfast", "lunch", "dinner", "snack")

    /**
     * Can be negative: with a 2000 kcal limit and a 2300 kcal day it returns -300, and with no day
     * loaded it returns the whole limit.
     */
    fun getRemainingKcal(): Int {
        return _uiState.value.dailyKcalLimit - (_uiState.value.dayData?.totalCalories ?: 0)
    }
}
