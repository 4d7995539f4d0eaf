/*
 * Keeps two stored composable lambdas for a bottom sheet, a drag handle bar and a bold white
 * button label, so callers can pass them into slots without building new lambdas.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val voiceResultDragHandle = @Composable {
    // Padding comes before size, so the box is 21 dp tall in total. Clip and background follow
    // size, so only the 36 by 4 dp bar gets the grey fill.
    Box(
        modifier = Modifier.padding(top = 13.dp, bottom = 4.dp).size(width = 36.dp, height = 4.dp)
            .clip(RoundedCornerShape(2.dp)).background(Color(0xFFD5D8DE))
    )
}

internal val voiceResultAddButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Добавить в дневник", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}
