/*
 * Renders the recognised voice transcript in a rounded card and, once that transcript holds
 * non-blank text, a full-width button that calls onDone. With a blank transcript the card shows a
 * grey hint instead and no button appears, so the caller only has to pass the current text.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The transcript card of the voice sheet and its "Готово" button, which is offered only once
 * something was recognised.
 */
@Composable
internal fun VoiceInputContent(onDone: () -> Unit, transcript: String) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // A blank or whitespace-only transcript swaps in the hint text and the muted VMid color;
        // any visible character switches to the transcript itself in VInk.
        Text(
            text = transcript.ifBlank { "Нажмите на микрофон и расскажите, что вы съели" },
            color = if (transcript.isBlank()) VMid else VInk,
            fontSize = 15.sp,
            lineHeight = 22.sp,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(VSurf)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        )
        // Uses the same blank test as the card above, so the button appears exactly when real text
        // replaces the hint.
        if (transcript.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = onDone,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VPurple),
            ) { Text("Готово", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
        }
    }
}
