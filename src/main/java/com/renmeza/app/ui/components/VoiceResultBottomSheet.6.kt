package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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

private val RGreen = Color(0xFF4EBF8A)
private val ROrange = Color(0xFFFF9500)
private val RInk = Color(0xFF1A1A2E)
private val RGray = Color(0xFF9AA0AC)
private val RSurf = Color(0xFFF7F8F9)
private val RBorder = Color(0xFFE8EAEC)
private val RProtein = Color(0xFF4CAD72)
private val RFat = Color(0xFFFF9500)
private val RCarbs = Color(0xFF8B7FD4)
private val RIngrDot = Color(0xFFC4BDE8)

/** Detalizatsiya card + chiqarish tugma */
@Composable
private fun FoodDetailCard(item: ParsedFoodItem, onRemove: () -> Unit) {
    // This flag lives only in this card's remembered state, so the card hides itself at once
    // without waiting for the caller to drop the item. The early return then skips the whole
    // layout.
    var removed by remember { mutableStateOf(false) }
    if (removed) return

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(RSurf)
            .padding(13.dp)
    ) {
        // Sarlavha + ishonch badge
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) lets a long name wrap within the space left over, while the badge keeps
            // its natural width on the right.
            Text(item.name, color = RInk, fontSize = 14.5.sp, fontWeight = FontWeight.Bold,
                letterSpacing = (-0.02).sp, lineHeight = 19.sp,
                modifier = Modifier.weight(1f).padding(end = 8.dp))
            // The when is an expression, so it must cover every ConfidenceLevel. A new level will
            // not compile until it gets a label and colours here. The badge background is its text
            // colour at 10% alpha.
            val (label, bg, fg) = when (item.confidence) {
                ConfidenceLevel.SURE ->
                    Triple("Уверенно", RGreen.copy(alpha = 0.10f), RGreen)
                ConfidenceLevel.APPROXIMATE ->
                    Triple("Примерно", ROrange.copy(alpha = 0.10f), ROrange)
            }
            Box(Modifier.clip(RoundedCornerShape(6.dp)).background(bg)
                .padding(horizontal = 7.dp, vertical = 2.dp)) {
                Text(label, color = fg, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(3.dp))
        Text(item.weightLabel, color = RGray, fontSize = 12.sp)
        Spacer(Modifier.height(10.dp))

        // Ingredientlar ro'yxati (agar bor bo'lsa)
        if (item.ingredients.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                item.ingredients.forEach { ing ->
                    Row(Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        Row(verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                            Box(Modifier.size(4.dp).clip(CircleShape).background(RIngrDot))
                            Text(ing.name, color = Color(0xFF475569), fontSize = 12.sp)
                        }
                        Text(ing.amount, color = RGray, fontSize = 11.5.sp)
                    }
                }
            }
            // This gap is added only when ingredients are shown. With an empty list, the 10.dp
            // spacer above is the only gap before the macros.
            Spacer(Modifier.height(10.dp))
        }

        // 4 MACROS — kalorilar + BZHU rangli raqamlari
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp)).background(Color.White)
                .padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // The calories cell has no unit suffix, while the three macro cells append "г"
            // straight to the raw value.
            FoodMacroCell(item.kcal.toString(), "ккал", RInk)
            MacroDivider()
            FoodMacroCell("${item.protein}г", "белки", RProtein)
            MacroDivider()
            FoodMacroCell("${item.fat}г", "жиры", RFat)
            MacroDivider()
            FoodMacroCell("${item.carbs}г", "углев.", RCarbs)
        }
        Spacer(Modifier.height(9.dp))
        // "Убрать блюдо" — kartani yashiradi va onRemove chaqiradi
        Box(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .border(1.dp, RBorder, RoundedCornerShape(10.dp))
                .clickable(remember { MutableInteractionSource() }, null) {
                    // The card is hidden first, so it disappears on the next recomposition
                    // whatever onRemove does. The null indication means the tap shows no ripple.
                    removed = true; onRemove()
                }
                .padding(vertical = 7.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Убрать блюдо", color = RGray, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold, letterSpacing = (-0.01).sp)
        }
    }
}
