/*
 * Chooses the voice-input screen's content from the current FoodRecognitionState and wires each
 * view's callbacks to the view model and to state holders owned by the caller. recognizedText,
 * editText, isEditingText and defaultMealType are shared: callbacks here write them and the caller
 * keeps them across recompositions. Every edit action copies the current transcript into editText
 * and sets isEditingText. Saving a transcript stores it, ends editing and starts text recognition.
 * Add actions pass the current defaultMealType. Reaching AddedToDiary triggers a one-time cleanup
 * before the caller's onAdded runs.
 */
package com.renmeza.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel

@Composable
internal fun VoiceInputScreenBody(
    paddingValues: PaddingValues,
    context: Context,
    speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    viewModel: FoodViewModel,
    onAdded: () -> Unit,
    recognitionState: State<FoodRecognitionState>,
    recognizedText: MutableState<String>,
    editText: MutableState<String>,
    isEditingText: MutableState<Boolean>,
    defaultMealType: MutableState<String>,
) {
    // Applies the caller's paddingValues first, then adds a further 16 dp horizontal inset inside
    // it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Reading recognitionState.value here recomposes the body on every state change, and
        // binding it to state smart-casts it so the Success and Error branches can read response
        // and message.
        when (val state = recognitionState.value) {
            is FoodRecognitionState.Idle -> VoiceIdleContent(
                hint = recognizedText.value,
                onStart = { launchSpeechRecognizer(context, speechLauncher) },
                onEdit = {
                    editText.value = recognizedText.value
                    isEditingText.value = true
                },
            )
            is FoodRecognitionState.Loading -> LoadingContent("Распознаём блюдо...")
            is FoodRecognitionState.Success -> VoiceSuccessContent(
                transcript = recognizedText.value,
                items = state.response.items,
                defaultMealType = defaultMealType.value,
                onMealTypeChange = { defaultMealType.value = it },
                onRetry = { launchSpeechRecognizer(context, speechLauncher) },
                onEdit = {
                    editText.value = recognizedText.value
                    isEditingText.value = true
                },
                onAddItem = { item: FoodItemResponse ->
                    viewModel.addItemToDiary(item, defaultMealType.value)
                },
                onAddAll = { viewModel.addAllItemsToDiary(defaultMealType.value) },
                onTranscriptSave = { transcript ->
                    recognizedText.value = transcript
                    isEditingText.value = false
                    viewModel.recognizeText(transcript)
                },
            )
            is FoodRecognitionState.Error -> VoiceErrorContent(
                message = state.message,
                transcript = recognizedText.value,
                onRetry = { launchSpeechRecognizer(context, speechLauncher) },
                onEdit = {
                    editText.value = recognizedText.value
                    isEditingText.value = true
                },
                onTranscriptSave = { transcript ->
                    recognizedText.value = transcript
                    isEditingText.value = false
                    viewModel.recognizeText(transcript)
                },
            )
            is FoodRecognitionState.AddingItem -> LoadingContent("Добавляем в дневник...")
            is FoodRecognitionState.AddingAll -> LoadingContent("Добавляем все блюда...")
            is FoodRecognitionState.AddedToDiary -> {
                // The Unit key makes this effect start only once while the AddedToDiary branch
                // stays composed, so recompositions do not repeat the reset or call onAdded twice.
                LaunchedEffect(Unit) {
                    // The view model is reset before the transcript is cleared and before onAdded
                    // runs, so the caller sees an already reset state.
                    viewModel.resetState()
                    // Clearing the transcript makes the next Idle view start with an empty hint.
                    recognizedText.value = ""
                    onAdded()
                }
                // Shown while the effect above is running.
                LoadingContent("Добавлено!")
            }
        }
    }
}
