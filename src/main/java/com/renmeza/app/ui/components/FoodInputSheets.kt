package com.renmeza.app.ui.components

import android.app.Activity
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.FoodRecognitionResponse
import com.renmeza.app.ui.screens.launchSpeechRecognizer
import com.renmeza.app.ui.viewmodels.CalculateState
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.ui.viewmodels.TextFoodViewModel
import com.renmeza.app.util.Telemetry
import kotlin.math.roundToInt

/** The grams (or millilitres) a weight label such as "200 г" names; 0 when it names none. */
internal fun gramsOf(weightLabel: String): Float =
    Regex("""(\d+(?:[.,]\d+)?)\s*(г|мл)""").find(weightLabel)?.groupValues?.get(1)?.replace(',', '.')?.toFloatOrNull() ?: 0f

/**
 * Text input as diary sheets: the live parse while typing ([TextInputBottomSheet]), the
 * calculation ([TextProcessingBottomSheet]) and its result ([TextResultBottomSheet]), whose
 * dishes are added to the chosen meal.
 */
@Composable
fun TextFoodSheets(
    goalKcal: Int,
    onDismiss: () -> Unit,
    onAdded: () -> Unit,
    textViewModel: TextFoodViewModel = hiltViewModel(),
    foodViewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val live by textViewModel.liveParseState.collectAsState()
    val calc by textViewModel.calculateState.collectAsState()
    var originalText by remember { mutableStateOf("") }
    val removed = remember { mutableStateOf(setOf<String>()) }

    when (val c = calc) {
        is CalculateState.Idle -> TextInputBottomSheet(
            liveState = live,
            onTextChanged = textViewModel::onTextChanged,
            onConfirm = { text, dishes ->
                originalText = text
                textViewModel.calculate(text, dishes, goalKcal)
            },
            onDismiss = {
                textViewModel.resetAll()
                onDismiss()
            },
        )
        is CalculateState.Loading -> TextProcessingBottomSheet(originalText, onDismiss = { textViewModel.resetCalculate() })
        is CalculateState.Success -> TextResultBottomSheet(
            result = c.result,
            onDismiss = { textViewModel.resetCalculate() },
            onConfirm = { meal ->
                c.result.dishes.filter { it.name !in removed.value }.forEach { d ->
                    foodViewModel.addProductToDiary(d.name, d.kcal, d.protein, d.fat, d.carbs, gramsOf(d.weightLabel), meal)
                }
                textViewModel.resetAll()
                onAdded()
            },
            removedItems = removed,
        )
        is CalculateState.Error -> LaunchedEffect(c) {
            // The error is shown and the typed text's sheet comes back for another try.
            Toast.makeText(context, c.message, Toast.LENGTH_LONG).show()
            textViewModel.resetCalculate()
        }
    }
}

/** The recognition response as the voice result sheet shows it. */
internal fun FoodRecognitionResponse.toVoiceResult(transcript: String): VoiceRecognitionResult = VoiceRecognitionResult(
    originalText = transcript,
    items = items.map { item ->
        ParsedFoodItem(
            name = item.name,
            weightLabel = "${item.portionGrams.roundToInt()} г",
            kcal = item.calories,
            protein = item.protein,
            fat = item.fat,
            carbs = item.carbs,
            confidence = if (item.isHighConfidence) ConfidenceLevel.SURE else ConfidenceLevel.APPROXIMATE,
            ingredients = item.ingredients.map { Ingredient(it.name, "${it.grams.roundToInt()} г") },
        )
    },
    totalKcal = items.sumOf { it.calories },
    totalProtein = items.sumOf { it.protein.toDouble() }.toFloat(),
    totalFat = items.sumOf { it.fat.toDouble() }.toFloat(),
    totalCarbs = items.sumOf { it.carbs.toDouble() }.toFloat(),
)

/**
 * Voice input as diary sheets: the recording sheet ([VoiceInputBottomSheet]) with the system
 * recognizer, then the recognised dishes ([VoiceResultBottomSheet]), added to the tapped meal.
 */
@Composable
fun VoiceFoodSheets(
    onDismiss: () -> Unit,
    onAdded: () -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    var transcript by remember { mutableStateOf("") }
    var recording by remember { mutableStateOf(false) }
    val speechLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        recording = false
        if (result.resultCode == Activity.RESULT_OK) {
            val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull().orEmpty()
            if (spoken.isNotBlank()) transcript = spoken
        }
    }

    when (val s = state) {
        is FoodRecognitionState.Success -> VoiceResultBottomSheet(
            result = s.response.toVoiceResult(transcript),
            onDismiss = { viewModel.resetState() },
            onConfirm = { meal -> viewModel.addAllItemsToDiary(meal) },
        )
        is FoodRecognitionState.AddedToDiary -> LaunchedEffect(s) {
            viewModel.resetState()
            onAdded()
        }
        else -> {
            if (s is FoodRecognitionState.Error) {
                LaunchedEffect(s) { Toast.makeText(context, s.message, Toast.LENGTH_LONG).show() }
            }
            VoiceInputBottomSheet(
                state = when {
                    s is FoodRecognitionState.Loading || s is FoodRecognitionState.AddingAll -> VoiceInputState.PROCESSING
                    recording -> VoiceInputState.RECORDING
                    else -> VoiceInputState.IDLE
                },
                transcript = transcript,
                onDismiss = {
                    viewModel.resetState()
                    onDismiss()
                },
                onMicTap = {
                    recording = true
                    launchSpeechRecognizer(context, speechLauncher)
                },
                onDone = { viewModel.recognizeText(transcript, Telemetry.RecognitionSource.VOICE) },
            )
        }
    }
}
