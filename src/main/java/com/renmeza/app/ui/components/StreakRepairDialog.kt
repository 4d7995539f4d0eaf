/*
 * Shows a confirmation dialog for restoring a streak of `longest` days. isSubscriber picks both
 * the body text and the confirm label. The caller does the restore in onConfirm and closes the
 * dialog through onDismiss.
 */
package com.renmeza.app.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
fun StreakRepairDialog(
    longest: Int,
    isSubscriber: Boolean,
    inProgress: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !inProgress) {
                Text(if (isSubscriber) "Восстановить" else "Посмотреть видео")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена") }
        },
        title = { Text("Восстановить серию?") },
        text = {
            Text(
                if (isSubscriber) {
                    "У вас есть подписка — мы вернём серию $longest дней бесплатно."
                } else {
                    "Посмотрите короткое видео, и мы вернём вашу серию $longest дней."
                },
                fontSize = 14.sp
            )
        }
    )
}
