/*
 * Collects small composable lambdas for a weight history sheet: a drag handle, a spacer for the
 * end of a lazy list, a delete icon, and the title and button labels of a delete prompt, each
 * passed by callers into the matching slot.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val weightHistoryDragHandle = @Composable {
    // Clip and background follow the size, so only the 36 by 4 dp pill is painted and the 12 dp
    // top gap stays transparent.
    Box(
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp).width(36.dp).height(4.dp)
            .clip(CircleShape).background(Color(0xFFDDDDDD))
    )
}

/**
 * The LazyItemScope receiver lets this be passed as the content of an item call.
 */
internal val weightHistoryBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
}

internal val weightHistoryDeleteIcon = @Composable {
    Icon(Icons.Default.Delete, contentDescription = "Удалить", tint = Color(0xFFCCCCCC), modifier = Modifier.size(18.dp))
}

internal val weightHistoryDeleteConfirmLabel: @Composable RowScope.() -> Unit = {
    Text("Удалить", color = Color(0xFFF4845F))
}

internal val weightHistoryCancelLabel: @Composable RowScope.() -> Unit = {
    Text("Отмена", color = TextGray)
}

internal val weightHistoryDeleteTitle = @Composable {
    Text("Удалить запись?", fontWeight = FontWeight.SemiBold)
}
