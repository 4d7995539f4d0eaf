/*
 * Shows an alert dialog that asks the user to turn on notifications and lists the reminders they
 * would get. Tapping the confirm button issues the runtime POST_NOTIFICATIONS request on Android
 * 13 and later when the context is an Activity, then calls onPermissionGranted. Tapping the
 * dismiss button or dismissing the dialog calls onDismiss.
 */
package com.renmeza.app.ui.screens

import android.Manifest
import android.app.Activity
import android.os.Build

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat

/**
 * The request code is passed to requestPermissions, and the Activity receives the user's answer in
 * onRequestPermissionsResult under this code.
 */
private const val PERMISSION_REQUEST_CODE = 1001

@Composable
fun NotificationPermissionDialog(
    onDismiss: () -> Unit,
    onPermissionGranted: () -> Unit
) {
    // The context is needed only to check for an Activity, since the permission request must be
    // issued from one.
    val context = LocalContext.current
    var showRationale by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Notifications, contentDescription = null) },
        title = { Text("Включить уведомления?") },
        text = {
            Text(
                "Уведомления помогут вам:\n" +
                "• Получать напоминания о приёмах пищи\n" +
                "• Получать напоминания о воде\n" +
                "• Получать напоминания о спринт-челленджах\n" +
                "• Быть в курсе важных событий"
            )
        },
        confirmButton = {
            Button(
                onClick = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Below API 33 this branch is skipped, and a context that is not an
                        // Activity also skips it, so onPermissionGranted still runs without any
                        // request.
                        if (context is Activity) {
                            ActivityCompat.requestPermissions(
                                context,
                                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                PERMISSION_REQUEST_CODE
                            )
                        }
                    }
                    onPermissionGranted()
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF4CAF7D)
                )
            ) {
                Text("Включить")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // This button and onDismissRequest share onDismiss, so "Later" and tapping outside
                // the dialog lead to the same result.
                Text("Позже")
            }
        },
        shape = MaterialTheme.shapes.medium
    )
}
