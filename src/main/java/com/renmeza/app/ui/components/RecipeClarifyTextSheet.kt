/*
 * Shows a bottom sheet with a text field where the user lists a recipe's ingredients and weights.
 * When the button is pressed, the trimmed text goes to onSubmit. The text lives in remembered
 * local state, and dismissing the sheet calls onDismiss. Nothing here clears the field or hides
 * the sheet after a submit.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Free-text description of a recipe ("борщ: свёкла 200 г, …"), handed to the AI by [onSubmit].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecipeClarifyTextSheet(
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
) {
    // Field contents, kept across recompositions while the sheet stays composed; the field starts
    // empty.
    var text by remember { mutableStateOf("") }
    // skipPartiallyExpanded opens the sheet fully expanded, so the field and the button are
    // visible without dragging.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White,
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Text("Опиши рецепт текстом", color = Color(0xFF1A1A2E), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(
                "Перечисли ингредиенты и их вес — ИИ посчитает КБЖУ.",
                color = Color(0xFF9AA0AC),
                fontSize = 12.sp
            )
            Spacer(Modifier.height(12.dp))
            // heightIn gives the field a minimum height of 110 dp and lets it grow with longer
            // text.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 110.dp),
                placeholder = { Text("Например: овсянка 60 г, молоко 200 г, банан") },
            )
            Spacer(Modifier.height(14.dp))
            // Whitespace-only input counts as empty. The button turns grey and its clickable is
            // disabled, so onSubmit never receives blank text.
            val enabled = text.isNotBlank()
            // Surrounding spaces and newlines are trimmed before submitting, so "  овсянка 60 г "
            // is sent as "овсянка 60 г".
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (enabled) Color(0xFF4EBF8A) else Color(0xFFC5CAD0))
                    .clickable(enabled = enabled) { onSubmit(text.trim()) },
                contentAlignment = Alignment.Center
            ) {
                Text("Распознать", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
