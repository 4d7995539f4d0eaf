/*
 * Turns typed text into a live list of dishes through a delayed, cancellable streaming parse, and
 * separately asks the repository for a calorie calculation. onTextChanged cancels any pending work
 * and waits 500 ms, then startLiveParse collects repository events into liveParseState. calculate
 * writes only calculateState. The two job handles are the shared state each entry point cancels,
 * and resetAll and onCleared cancel both.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.TextFoodRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class TextFoodViewModel @Inject constructor(
    private val repository: TextFoodRepository
) : ViewModel() {

    val liveParseState = MutableStateFlow<LiveParseState>(LiveParseState.Idle)
    val calculateState = MutableStateFlow<CalculateState>(CalculateState.Idle)

    private var debounceJob: Job? = null
    private var parseJob: Job? = null

    fun onTextChanged(text: String) {
        debounceJob?.cancel()
        // The running parse belongs to the old text, so its results must not reach the new state.
        parseJob?.cancel()
        // Text counts only after trimming. For example, "  egg " trims to "egg", which has 3
        // characters, so no parse starts and the state returns to Idle.
        if (text.trim().length < 4) {
            liveParseState.value = LiveParseState.Idle
            return
        }
        // Loading is set at once, before the delay, so the screen reacts during the 500 ms wait.
        liveParseState.value = LiveParseState.Loading

        debounceJob = viewModelScope.launch {
            // Every keystroke cancels the previous debounceJob, so only text left unchanged for
            // 500 ms reaches startLiveParse.
            delay(500)
            startLiveParse(text)
        }
    }

    private fun startLiveParse(text: String) {
        parseJob?.cancel()
        parseJob = viewModelScope.launch {
            // The list is local to each parse job, so dishes from a cancelled parse never mix with
            // those of a newer one.
            val collected = mutableListOf<LiveDish>()
            try {
                repository.parseStream(text).collect { event ->
                    when (event) {
                        is StreamEvent.Dish -> {
                            collected.add(event.dish)
                            // Until Done arrives, the total is the sum of the dishes so far. For
                            // example, dishes of 120 and 300 give 420.
                            liveParseState.value = LiveParseState.Results(
                                dishes = collected.toList(),
                                totalKcal = collected.sumOf { it.kcal }
                            )
                        }
                        is StreamEvent.Done -> {
                            // Done keeps the collected dishes but replaces the running sum with
                            // the total the stream reports.
                            liveParseState.value = LiveParseState.Results(
                                dishes = collected.toList(),
                                totalKcal = event.totalKcal
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure resets to Idle only if no dish arrived; otherwise the partial list
                // stays on screen. A cancelled parse leaves the state to whoever cancelled it.
                if (collected.isEmpty() && e !is CancellationException) {
                    liveParseState.value = LiveParseState.Idle
                }
            }
        }
    }

    fun calculate(originalText: String, parsedDishes: List<LiveDish>, goalKcal: Int) {
        // This launch is not kept in a job handle, so resetAll does not stop it and a late result
        // can still overwrite Idle.
        viewModelScope.launch {
            calculateState.value = CalculateState.Loading
            try {
                val result = repository.calculate(originalText, parsedDishes, goalKcal)
                calculateState.value = CalculateState.Success(result)
            } catch (e: TimeoutCancellationException) {
                calculateState.value = CalculateState.Error("Превышено время ожидания. Попробуй ещё раз.")
            } catch (e: Exception) {
                calculateState.value = CalculateState.Error("Что-то пошло не так. Попробуй ещё раз.")
            }
        }
    }

    fun resetCalculate() {
        calculateState.value = CalculateState.Idle
    }

    fun resetAll() {
        parseJob?.cancel()
        debounceJob?.cancel()
        liveParseState.value = LiveParseState.Idle
        calculateState.value = CalculateState.Idle
    }

    override fun onCleared() {
        super.onCleared()
        parseJob?.cancel()
        debounceJob?.cancel()
    }
}
