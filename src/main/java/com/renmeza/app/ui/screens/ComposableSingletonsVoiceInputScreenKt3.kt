package com.renmeza.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Top bar back button icon */
val ComposableSingletonsVoiceInputScreenKt3: @Composable () -> Unit = {
  Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Назад")
}
