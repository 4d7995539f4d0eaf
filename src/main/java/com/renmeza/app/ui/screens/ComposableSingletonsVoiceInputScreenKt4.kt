package com.renmeza.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Title of the transcript edit dialog */
val ComposableSingletonsVoiceInputScreenKt4: @Composable () -> Unit = {
  Text(text = "Изменить текст")
}
