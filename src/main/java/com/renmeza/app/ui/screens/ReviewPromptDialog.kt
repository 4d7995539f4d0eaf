/*
 * Shows a modal dialog asking the user to review the app, with one button that opens the store
 * page and one that puts the prompt off. The dialog never hides itself. It only reports the choice
 * through onLeave or onLater, so the caller must stop composing it in those callbacks.
 */
package com.renmeza.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Диалог приглашения оставить отзыв в RuStore.
 *
 * @param onLeave   вызывается после попытки открыть страницу приложения в RuStore
 * @param onLater   «Не сейчас» или закрытие диалога
 */
@Composable
fun ReviewPromptDialog(
    onLeave: () -> Unit,
    onLater: () -> Unit,
) {
    // Read during composition because LocalContext cannot be accessed inside the non-composable
    // onClick lambda, which captures this value.
    val context = LocalContext.current
    // Back presses and taps outside go to onLater, like the dismiss button. On confirm,
    // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context, and runCatching
    // swallows failures such as no app handling the URL.
    AlertDialog(
        onDismissRequest = onLater,
        icon = {
            Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFF7C4DFF))
        },
        title = {
            Text("Нравится приложение?", fontWeight = FontWeight.Bold, fontSize = 18.sp)
        },
        text = {
            Text(
                "Оставьте отзыв в RuStore — это поможет развитию проекта и другим пользователям найти приложение.",
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
        },
        confirmButton = {
            Button(
                onClick = {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://apps.rustore.ru/app/com.renmeza.app"),
                    ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    runCatching { context.startActivity(intent) }
                    onLeave()
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF7D)),
            ) { Text("Оставить отзыв") }
        },
        dismissButton = {
            TextButton(onClick = onLater) { Text("Не сейчас") }
        },
        shape = MaterialTheme.shapes.medium,
    )
}
