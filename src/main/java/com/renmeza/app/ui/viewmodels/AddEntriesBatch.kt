/*
 * Sends several new diary entries in one batch request, then signals listeners, reloads the day
 * and passes their calorie total to checkRemainingAndShowMessage; any exception becomes the UI
 * state's error.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.DiaryEntryBatchRequest
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import kotlinx.coroutines.flow.update

internal suspend fun DiaryViewModel.addEntriesBatch(requests: List<DiaryEntryCreateRequest>) {
    try {
        repository.addEntriesBatch(DiaryEntryBatchRequest(requests))
        _entryAddedEvents.tryEmit(Unit)
        loadDay()
        val total = requests.sumOf { it.calories }
        checkRemainingAndShowMessage(total)
    } catch (e: Exception) {
        _uiState.update { it.copy(error = e.mapError()) }
    }
}
