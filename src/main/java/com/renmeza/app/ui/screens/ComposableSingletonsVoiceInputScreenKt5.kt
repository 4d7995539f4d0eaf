package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** "Пересказать" button content: mic icon followed by the label. */
val ComposableSingletonsVoiceInputScreenKt5: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
  )
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Пересказать", color = Color(0xFF4CAF7D))
}
