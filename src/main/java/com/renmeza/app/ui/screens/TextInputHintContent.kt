/*
 * Draws the body of the green hint card that the text-input screen shows while its field is blank.
 * It has a heading, advice to describe the meal freely with portion weights, and an italic
 * example.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Has no state, so one object serves every caller through with(TextInputHintContent).
 */
internal object TextInputHintContent {
    @Composable
    fun ColumnScope.invoke() {
        // The ColumnScope receiver is not used. This inner Column adds its own 16dp padding and
        // stacks three lines at 14, 13 and 12 sp, with 8dp spacers between them.
        Column(modifier = Modifier.padding(16.dp)) {
            // The three lines use lighter greens as they go down, from the heading to the example.
            Text(
                text = "💡 Подсказка",
                color = Color(0xFF2E7D32),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Опишите что вы съели в свободной форме. Важно указать вес порций — так результат будет точнее.",
                color = Color(0xFF388E3C),
                fontSize = 13.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The example gives gram and millilitre amounts, matching the advice above to state
            // portion weights.
            Text(
                text = "Пример: «Роллы Калифорния 600г с имбирём и соевым соусом, кофе капучино 250мл»",
                color = Color(0xFF66BB6A),
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic
            )
        }
    }
}
