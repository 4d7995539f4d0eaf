/*
 * Renders a rounded card with the current streak count, a fixed caption and, only when it is
 * higher, the longest streak. Colors depend only on whether currentStreak is positive, and no
 * state is held, so each recomposition redraws from the two arguments.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun StreakBadge(
    currentStreak: Int,
    longestStreak: Int,
    modifier: Modifier = Modifier,
) {
    // A positive streak gets an orange tint at 10% alpha, while zero or a negative value falls
    // back to a flat light gray.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (currentStreak > 0) Color(0xFFFF9500).copy(alpha = 0.1f) else Color(0xFFF5F5F5)
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("\uD83D\uDD25", fontSize = 24.sp)
            Spacer(modifier = Modifier.height(4.dp))
            // The count uses the same positive test as the card, so a streak of 0 shows gray text
            // on the gray card.
            Text(
                "$currentStreak дней",
                color = if (currentStreak > 0) Color(0xFFFF9500) else Color(0xFF8A8A8A),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Серия в дефиците",
                color = Color(0xFF8A8A8A),
                fontSize = 12.sp,
            )

            // Show the record only while the current streak is below it
            if (longestStreak > currentStreak) {
                // The spacer sits inside the condition, so no gap remains when the record is
                // hidden: longest 7 with current 3 shows it, while 3 and 3 hides it.
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    "Рекорд: $longestStreak дней",
                    color = Color(0xFF8A8A8A),
                    fontSize = 11.sp,
                )
            }
        }
    }
}
