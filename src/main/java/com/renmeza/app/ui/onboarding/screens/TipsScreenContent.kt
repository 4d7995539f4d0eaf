/*
 * Renders a tips page into the caller's Column: a title and subtitle, then three numbered TipRow
 * entries with 18dp gaps between them and a 28dp gap before the first.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
internal fun ColumnScope.TipsScreenContent() {
    Text("Несколько советов", style = KaliType.H1)
    Spacer(Modifier.height(8.dp))
    Text("Чтобы получить максимум от Kali", style = KaliType.Body)

    Spacer(Modifier.height(28.dp))
    // The step numbers are literal strings, so adding, removing or reordering a tip means
    // renumbering the others by hand.
    TipRow("01", "Делайте фото каждого приёма", "Даже перекус — просто сфотографируйте")
    Spacer(Modifier.height(18.dp))
    TipRow("02", "Взвешивайтесь раз в 3 дня", "Kali заполнит пропущенные дни автоматически")
    Spacer(Modifier.height(18.dp))
    TipRow("03", "Следите за графиком веса", "Тренд важнее отдельных замеров")
}
