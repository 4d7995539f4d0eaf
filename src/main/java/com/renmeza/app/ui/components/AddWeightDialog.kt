package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.LocalDate

/**
 * Диалог замера веса за сегодня. «Сохранить» доступна, когда введён вес больше нуля (запятая или
 * точка); пустая заметка передаётся как null.
 */
@Composable
fun AddWeightDialog(
    onDismiss: () -> Unit,
    onConfirm: (LocalDate, Float, String?) -> Unit,
) {
    var weightText by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    val weight = weightText.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Добавить вес") },
        text = {
            Column {
                OutlinedTextField(
                    value = weightText,
                    onValueChange = { weightText = it },
                    label = { Text("Вес, кг") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it },
                    label = { Text("Заметка") },
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { weight?.let { onConfirm(LocalDate.now(), it, note.ifBlank { null }) } },
                enabled = weight != null,
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
    )
}
