/*
 * Tracks the progress of saving one diary entry and exposes it as a StateFlow. addEntry moves the
 * state from Idle through Loading to Success or Error. resetSaveState returns it to Idle so the
 * screen can handle a result once and save again.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.repository.DiaryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DiaryWriteViewModel @Inject constructor(
    private val diaryRepository: DiaryRepository
) : ViewModel() {

    sealed class SaveState {
        object Idle : SaveState()
        object Loading : SaveState()
        object Success : SaveState()
        data class Error(val message: String) : SaveState()
    }

    private val _saveState = MutableStateFlow<SaveState>(SaveState.Idle)
    /**
     * Read-only view for collectors; only this class writes _saveState.
     */
    val saveState: StateFlow<SaveState> = _saveState.asStateFlow()

    /**
     * Сохраняет запись дневника через [DiaryRepository].
     * По успеху — переходит в [SaveState.Success], по ошибке — в [SaveState.Error].
     */
    fun addEntry(request: DiaryEntryCreateRequest) {
        viewModelScope.launch {
            _saveState.value = SaveState.Loading
            try {
                diaryRepository.addEntry(request)
                _saveState.value = SaveState.Success
            } catch (e: Exception) {
                // Any Exception from the repository call ends as Error with the text from
                // mapError. The state stays there until resetSaveState is called.
                _saveState.value = SaveState.Error(mapError(e))
            }
        }
    }

    /** Возврат в Idle. */
    fun resetSaveState() {
        _saveState.value = SaveState.Idle
    }
}
