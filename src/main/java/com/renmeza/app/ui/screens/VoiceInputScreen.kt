/*
 * Handles food logging by voice. launchSpeechRecognizer starts the system recognizer through an
 * activity-result launcher. The first phrase it returns becomes the transcript and goes to
 * FoodViewModel.recognizeText tagged as a voice source. The screen keeps the transcript, the
 * dialog draft, the dialog flag and the meal type in MutableState holders and passes the holders
 * themselves to VoiceInputScreenBody. The transcript can be corrected in the dialog here or inline
 * in TranscriptField, and each correction starts a new recognition. The idle, success, error and
 * loading pieces below take plain values and callbacks and keep no shared state.
 */
package com.renmeza.app.ui.screens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.util.Telemetry

/**
 * The green is used for the primary buttons and the spinner.
 */
private val VoiceGreen = Color(0xFF4CAF7D)

/**
 * Голосовой ввод: системный распознаватель речи даёт текст, сервер распознаёт блюда, их можно
 * добавить по одному или все сразу. Текст можно поправить и распознать заново.
 */
@Composable
fun VoiceInputScreen(
    onBack: () -> Unit,
    onComplete: () -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Passed to the body as a State, not a value.
    val recognitionState = viewModel.state.collectAsState()
    // The transcript last sent for recognition, or the text that replaced it.
    val recognizedText = remember { mutableStateOf("") }
    // The draft shown and edited in the transcript dialog.
    val editText = remember { mutableStateOf("") }
    val isEditingText = remember { mutableStateOf(false) }
    // One meal type shared by every recognized row, starting at "lunch".
    val defaultMealType = remember { mutableStateOf("lunch") }

    // Registered through remember, so one launcher outlives recompositions. The handler runs when
    // the recognizer activity returns.
    val speechLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK is handled, so a cancelled recognizer changes nothing. A missing data
            // intent or an empty result list falls through orEmpty to a blank string, which the
            // check below skips.
            val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull().orEmpty()
            // A blank answer keeps the previous transcript and starts no recognition.
            if (spoken.isNotBlank()) {
                // The transcript is stored before recognition starts, so it is already in place
                // when the result arrives.
                recognizedText.value = spoken
                viewModel.recognizeText(spoken, Telemetry.RecognitionSource.VOICE)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = VoiceInputTitle,
                navigationIcon = { IconButton(onClick = onBack, content = VoiceInputBackIcon) },
            )
        },
    ) { paddingValues ->
        VoiceInputScreenBody(
            paddingValues = paddingValues,
            context = context,
            speechLauncher = speechLauncher,
            viewModel = viewModel,
            onAdded = onComplete,
            recognitionState = recognitionState,
            recognizedText = recognizedText,
            editText = editText,
            isEditingText = isEditingText,
            defaultMealType = defaultMealType,
        )
    }

    // The dialog sits outside the Scaffold and is composed only while isEditingText is true.
    if (isEditingText.value) {
        // Confirm copies the draft into the transcript, closes the dialog, and then re-recognizes
        // the draft. A blank draft keeps the button disabled.
        AlertDialog(
            onDismissRequest = { isEditingText.value = false },
            title = EditTranscriptTitle,
            text = {
                OutlinedTextField(
                    value = editText.value,
                    onValueChange = { editText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 2,
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        recognizedText.value = editText.value
                        isEditingText.value = false
                        viewModel.recognizeText(editText.value, Telemetry.RecognitionSource.VOICE)
                    },
                    enabled = editText.value.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = VoiceGreen),
                    content = RecognizeButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { isEditingText.value = false }) { Text("Отмена") } },
        )
    }
}

/**
 * Starts the system speech recognizer (ru-RU, free form, one result). Without a recognizer on the
 * device a toast says so instead.
 */
internal fun launchSpeechRecognizer(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // Asks for the free-form model in ru-RU with at most one result, so the handler's firstOrNull
    // takes the only candidate.
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
        putExtra(RecognizerIntent.EXTRA_PROMPT, "Расскажите, что вы съели")
        putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
    }
    // launch throws ActivityNotFoundException when no activity handles the intent. Catching it
    // shows a toast instead of crashing the screen.
    try {
        launcher.launch(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Голосовой ввод недоступен на этом устройстве", Toast.LENGTH_SHORT).show()
    }
}

/**
 * A centred prompt with a speak button and a type-text button. A blank hint shows the default
 * invitation instead.
 */
@Composable
internal fun VoiceIdleContent(hint: String, onStart: () -> Unit, onEdit: () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            if (hint.isBlank()) "Нажмите и расскажите, что вы съели" else hint,
            color = Color(0xFF8A8A8A),
            fontSize = 15.sp,
        )
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = onStart,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = VoiceGreen),
            content = SpeakButtonContent,
        )
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onEdit, content = TypeTextButtonContent)
    }
}

/** The transcript as an editable field; changing it offers a new recognition of the edited text. */
@Composable
private fun TranscriptField(transcript: String, onTranscriptSave: (String) -> Unit) {
    // Keyed on transcript, so a new transcript from outside replaces any draft that was not saved.
    var draft by remember(transcript) { mutableStateOf(transcript) }
    OutlinedTextField(
        value = draft,
        onValueChange = { draft = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Вы сказали") },
    )
    // The recognize button appears only while the draft differs from the transcript and is not
    // blank. Editing "каша" to "каша 200г" shows it, and reverting the edit hides it.
    if (draft != transcript && draft.isNotBlank()) {
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = { onTranscriptSave(draft) },
            colors = ButtonDefaults.buttonColors(containerColor = VoiceGreen),
            content = RecognizeButtonContent,
        )
    }
}

/**
 * Puts the transcript field, retell and edit actions, one row per item, add-all and add-another
 * into one lazy column. When the item list is empty, a notice replaces the rows and the add-all
 * button.
 */
@Composable
internal fun VoiceSuccessContent(
    transcript: String,
    items: List<FoodItemResponse>,
    defaultMealType: String,
    onMealTypeChange: (String) -> Unit,
    onRetry: () -> Unit,
    onEdit: () -> Unit,
    onAddItem: (FoodItemResponse) -> Unit,
    onAddAll: () -> Unit,
    onTranscriptSave: (String) -> Unit,
) {
    // A single lazy column, so long lists scroll with the transcript and buttons together.
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            TranscriptField(transcript, onTranscriptSave)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onRetry, content = RetellButtonContent)
                TextButton(onClick = onEdit, content = EditTranscriptButtonContent)
            }
        }
        if (items.isEmpty()) {
            item { Text("Не удалось найти блюда в этой фразе", color = Color(0xFF8A8A8A)) }
        }
        // No key is given, so row state follows position rather than item identity. The index is
        // unused.
        itemsIndexed(items) { _, item ->
            FoodItemRow(
                item = item,
                defaultMealType = defaultMealType,
                onMealTypeChange = onMealTypeChange,
                onAdd = AddItemAction(onAddItem, item),
            )
        }
        // Add-all is offered only when there is at least one item.
        if (items.isNotEmpty()) {
            item {
                Button(
                    onClick = onAddAll,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = VoiceGreen),
                    content = AddAllToDiaryButtonContent,
                )
            }
        }
        // Add-another shares onRetry with the retell button, so both start over in the same way.
        item {
            OutlinedButton(
                onClick = onRetry,
                modifier = Modifier.fillMaxWidth(),
                content = AddAnotherDishButtonContent,
            )
        }
    }
}

/**
 * Shows the error message, the transcript field when a transcript exists, and retry and edit
 * actions.
 */
@Composable
internal fun VoiceErrorContent(
    message: String,
    transcript: String,
    onRetry: () -> Unit,
    onEdit: () -> Unit,
    onTranscriptSave: (String) -> Unit,
) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(message, color = Color(0xFFE53935), fontSize = 15.sp)
        // Hidden when the transcript is blank, so no empty field appears.
        if (transcript.isNotBlank()) TranscriptField(transcript, onTranscriptSave)
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = VoiceGreen),
            content = RetryButtonContent,
        )
        TextButton(onClick = onEdit, content = EditTranscriptButtonContent)
    }
}

/**
 * A centred spinner with a message. The text-recognition screen also uses it for its recognizing
 * and adding states.
 */
@Composable
internal fun LoadingContent(message: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = VoiceGreen)
            Spacer(Modifier.height(12.dp))
            Text(message, color = Color(0xFF8A8A8A))
        }
    }
}
