package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** "Добавить" button content */
val ComposableSingletonsVoiceInputScreenKt9: @Composable RowScope.() -> Unit = {
  Text(text = "Добавить", color = Color.White)
}
