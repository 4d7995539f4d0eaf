package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ─── Палитра ──────────────────────────────────────────────────────────────────

private val RInk  = Color(0xFF1A1A2E)
private val RGray = Color(0xFF9AA0AC)
private val RSurf = Color(0xFFF7F8F9)

// ─── Collapsed content ────────────────────────────────────────────────────────

@Composable
private fun CollapsedContent(
    result: VoiceRecognitionResult,
    selectedMeal: String,
    onMealSelected: (String) -> Unit,
    onCtaClick: () -> Unit,
) {
    // Horizontal 16dp and bottom 28dp padding add up; there is no top padding, so the badge sits
    // at the top edge.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 28.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        ResultBadge()
        Spacer(Modifier.height(8.dp))
        OriginalPhrase(result.originalText)
        Spacer(Modifier.height(12.dp))

        // Карточки ингредиентов
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // One row per item, in list order. An empty list renders no rows, but the totals, meal
            // selector and button below still show.
            result.items.forEach { item ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(RSurf)
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    verticalAlignment    = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Groups the dot with the texts so the outer SpaceBetween pushes the calorie
                    // label to the right edge.
                    Row(
                        verticalAlignment    = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(item.dotColor)
                        )
                        Column {
                            Text(
                                item.name, color = RInk,
                                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 17.sp,
                            )
                            Text(item.weightLabel, color = RGray, fontSize = 11.sp)
                        }
                    }
                    // The kcal value is printed as given, with no rounding or formatting here.
                    Text("${item.kcal} ккал", color = RInk, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        TotalMacros(result)
        Spacer(Modifier.height(12.dp))
        // Holds no selection state itself: a tap goes to onMealSelected, and the row changes only
        // when the caller passes a new selectedMeal back.
        MealSelector(selectedMeal, onMealSelected)
        Spacer(Modifier.height(12.dp))
        CtaButton(onCtaClick)
    }
}
