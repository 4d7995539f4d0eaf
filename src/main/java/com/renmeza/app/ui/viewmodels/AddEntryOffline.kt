/*
 * Stores a new diary entry only in the local database under a temporary id, dated to the selected
 * day and stamped with the current time. It then signals listeners, schedules a sync, reloads the
 * day and passes the entry's calories to checkRemainingAndShowMessage; any exception becomes the
 * UI state's error.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.local.DiaryEntity
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.update

internal suspend fun DiaryViewModel.addEntryOffline(
    request: DiaryEntryCreateRequest,
) {
    try {
        // Temporary negative id for a locally created entry
        val localId = -(System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        // The remainder is below Int.MAX_VALUE before negation, so localId falls between 0 and
        // -(Int.MAX_VALUE - 1).
        repository.insertLocalEntry(
            DiaryEntity(
                id = localId,
                dishName = request.dishName,
                calories = request.calories,
                protein = request.protein,
                fat = request.fat,
                carbs = request.carbs,
                portionGrams = request.portionGrams,
                mealType = request.mealType,
                date = _selectedDate.value.format(DateTimeFormatter.ISO_LOCAL_DATE),
                createdAt = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                synced = false,
            )
        )
        _entryAddedEvents.tryEmit(Unit)
        scheduleSync()
        loadDay()
        checkRemainingAndShowMessage(request.calories)
    } catch (e: Exception) {
        _uiState.update { it.copy(error = e.mapError()) }
    }
}
