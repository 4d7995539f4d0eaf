/*
 * Edits one diary entry, starting from the values in entryData, and keeps every field as text
 * while the user types. On save, the text is parsed and compared with entryData to pick one of
 * three outcomes: a full edit, a plain move to another meal, or closing with no request. Save and
 * delete both go through submit, which sets busy and waits on the view model's uiState to decide
 * whether the screen closes or shows the error. Both buttons stay disabled while busy is set or
 * while the view model reports loading.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.DiaryEntryUpdateRequest
import com.renmeza.app.ui.components.mealOptions
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Whole numbers drop the fraction and others keep one decimal, so 12.0 shows as "12" and 12.34 as
 * "12.3". String.format follows the default locale, so the separator may be a comma.
 */
private fun Float.asField(): String = if (this % 1f == 0f) "%.0f".format(this) else "%.1f".format(this)
/**
 * Turns a comma into a dot before parsing, so "12,5" and "12.5" both give 12.5. Blank or
 * unparseable text gives null.
 */
private fun String.asNumber(): Float? = replace(',', '.').trim().toFloatOrNull()

/**
 * Редактор записи дневника (`edit_entry/{entryId}`): название, ккал, БЖУ, порция и приём пищи.
 * «Сохранить» отправляет изменённые поля (если изменился только приём — переносит запись),
 * «Удалить» удаляет запись. Экран закрывается, когда сервер принял изменение; при ошибке
 * остаётся открытым и показывает её.
 */
@Composable
fun EditEntryScreen(
    entryId: Int,
    entryData: DiaryEntryResponse,
    onBack: () -> Unit,
    viewModel: DiaryViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // Each field's text is seeded once from entryData. A null value starts as an empty field.
    var name by remember { mutableStateOf(entryData.dishName.orEmpty()) }
    var calories by remember { mutableStateOf(entryData.calories?.toString().orEmpty()) }
    var protein by remember { mutableStateOf(entryData.protein?.asField().orEmpty()) }
    var fat by remember { mutableStateOf(entryData.fat?.asField().orEmpty()) }
    var carbs by remember { mutableStateOf(entryData.carbs?.asField().orEmpty()) }
    var portion by remember { mutableStateOf(entryData.portionGrams?.asField().orEmpty()) }
    var mealType by remember { mutableStateOf(entryData.mealType) }
    // busy is set when a request starts. It is cleared only when that request reports an error,
    // because on success the screen closes instead.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    /**
     * Runs one change. The view model reloads the day once the server has accepted it, or sets
     * an error and rolls back; the editor closes only in the first case. The wait runs where the
     * view model updates its state (the main thread, at once), so it sees the reload's brief
     * loading state that a later-dispatched collector of the conflated state can miss.
     */
    fun submit(action: () -> Unit) {
        // Setting busy disables both buttons and the meal chips, so a second tap cannot start a
        // second request.
        busy = true
        error = null
        scope.launch(Dispatchers.Main.immediate) {
            // pending is cold. It subscribes only at first below, after action has run, and
            // drop(1) skips the value that the state flow hands over on subscription.
            val pending = viewModel.uiState.drop(1)
            action()
            // Suspends until an emission is loading or carries an error. A success is recognised
            // only through the reload's loading state, not through any separate result.
            val done = pending.first { it.isLoading || it.error != null }
            if (done.error != null) {
                error = done.error
                busy = false
            } else {
                // busy is left set here, so the controls stay disabled while the screen goes away.
                onBack()
            }
        }
    }

    fun save() {
        // Calories must be a whole number: "250" gives 250, while "250.5" or a blank field gives
        // null, and that null is then sent.
        val newCalories = calories.trim().toIntOrNull()
        val newProtein = protein.asNumber()
        val newFat = fat.asNumber()
        val newCarbs = carbs.asNumber()
        val newPortion = portion.asNumber()
        val newName = name.trim()
        // Each value is compared with its original. For example, changing only the meal chip
        // leaves this false, so the second branch of the when is taken.
        val fieldsChanged = newName != entryData.dishName.orEmpty() ||
            newCalories != entryData.calories || newProtein != entryData.protein ||
            newFat != entryData.fat || newCarbs != entryData.carbs || newPortion != entryData.portionGrams
        val mealChanged = mealType != entryData.mealType
        when {
            // When fields and the meal both changed, one edit request carries the new meal.
            // mealType is null whenever the meal is unchanged.
            fieldsChanged -> submit {
                viewModel.editEntry(
                    entryId,
                    DiaryEntryUpdateRequest(
                        dishName = newName.ifEmpty { null },
                        calories = newCalories,
                        protein = newProtein,
                        fat = newFat,
                        carbs = newCarbs,
                        portionGrams = newPortion,
                        mealType = if (mealChanged) mealType else null,
                    )
                )
            }
            // Nothing changed: the screen closes without sending any request.
            mealChanged -> submit { viewModel.moveEntryToMeal(entryId, mealType) }
            else -> onBack()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F6FA))
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        // Nothing else insets this column, so the spacer keeps the header below the status bar.
        Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Назад") }
            Text("Редактировать запись", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(12.dp))
        EditField("Название", name, KeyboardType.Text) { name = it }
        EditField("Калории, ккал", calories, KeyboardType.Number) { calories = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each weighted field replaces EditField's default full-width modifier, so the three
            // fields share the row's width equally.
            EditField("Белки, г", protein, KeyboardType.Decimal, Modifier.weight(1f)) { protein = it }
            EditField("Жиры, г", fat, KeyboardType.Decimal, Modifier.weight(1f)) { fat = it }
            EditField("Углеводы, г", carbs, KeyboardType.Decimal, Modifier.weight(1f)) { carbs = it }
        }
        EditField("Порция, г", portion, KeyboardType.Decimal) { portion = it }
        Spacer(Modifier.height(8.dp))
        Text("Приём пищи", color = textSecondary, fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // mealOptions yields (value, label) pairs. value is compared with and stored in
            // mealType, and label is only displayed.
            mealOptions.forEach { (value, label) ->
                val selected = value == mealType
                Text(
                    label,
                    color = if (selected) Color.White else textPrimary,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) ActiveGreen else cardWhite)
                        .clickable(enabled = !busy) { mealType = value }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        }
        // Shows the message stored by submit. submit clears it again when the next request starts.
        error?.let {
            Spacer(Modifier.height(12.dp))
            Text(it, color = Color(0xFFE5533D), fontSize = 13.sp)
        }
        Spacer(Modifier.height(20.dp))
        // Also gated on ui.isLoading, so a reload of the day blocks save and delete even when this
        // screen started nothing.
        Button(
            onClick = ::save,
            enabled = !busy && !ui.isLoading,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
        ) { Text("Сохранить") }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { submit { viewModel.deleteEntry(entryId) } },
            enabled = !busy && !ui.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Удалить", color = Color(0xFFE5533D)) }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * A single-line field for one edited value. The bottom padding is added after the caller's
 * modifier, so weighted fields in a row keep it too.
 */
@Composable
private fun EditField(
    label: String,
    value: String,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = modifier.padding(bottom = 8.dp),
    )
}
