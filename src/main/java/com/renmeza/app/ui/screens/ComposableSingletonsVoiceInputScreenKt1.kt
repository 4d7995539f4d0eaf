package com.renmeza.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Top bar title */
val ComposableSingletonsVoiceInputScreenKt1: @Composable () -> Unit = {
  Text(text = "Голосовой ввод")
}
