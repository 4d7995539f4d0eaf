/*
 * Draws one ingredient as a rounded, shadowed card row: a small colored dot, then the name with
 * its gram amount below it, then the calorie count at the right end. Callers are expected to get
 * dotColor from ingredientDotColor, which maps a list position to an entry of a fixed five-color
 * palette and gives one default color for every other position.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val INGREDIENT_DOT_PALETTE = listOf(
    Color(0xFF4EBF8A),
    Color(0xFFF4845F),
    Color(0xFF8B7FD4),
    Color(0xFFFF9500),
    Color(0xFF4A9EFF),
)
private val DefaultDotColor = Color(0xFFB8BCC8)
private val Surface = Color(0xFFFFFFFF)
private val TextDark = Color(0xFF1A1A2E)
private val TextMuted = Color(0xFF9AA0AC)

/**
 * getOrElse returns DefaultDotColor for any index outside 0..4, negatives included, so colors do
 * not cycle: index 2 gives the third palette entry, while 5 or -1 gives the default.
 */
fun ingredientDotColor(index: Int): Color {
    return INGREDIENT_DOT_PALETTE.getOrElse(index) { DefaultDotColor }
}

@Composable
fun RecipeIngredientCard(
    name: String,
    grams: Int,
    calories: Int,
    dotColor: Color,
    modifier: Modifier = Modifier,
) {
    // The shadow comes before clip and uses clip = false so it is drawn outside the rounded
    // outline; clipping first would cut it off. The background then fills only the clipped shape,
    // and padding comes last so it insets the content within that area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 1.dp,
                shape = RoundedCornerShape(13.dp),
                clip = false
            )
            .clip(RoundedCornerShape(13.dp))
            .background(Surface)
            .padding(horizontal = 13.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        // weight(1f) gives this column all the width left after the dot and the calorie text,
        // which pushes the calorie label to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // maxLines = 1 keeps a long name on one line.
            Text(
                text = name,
                color = TextDark,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = (-0.1).sp,
                maxLines = 1
            )
            Text(
                text = "$grams г",
                color = TextMuted,
                fontSize = 11.sp
            )
        }
        Text(
            text = "$calories ккал",
            color = TextDark,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
