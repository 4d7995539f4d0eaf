package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** "Распознать" button content */
val ComposableSingletonsVoiceInputScreenKt12: @Composable RowScope.() -> Unit = {
  Text(text = "Распознать", color = Color.White)
}
