/*
 * Draws the recipe editor's sections from plain values and callbacks: the name, the portion
 * totals, the AI input buttons, the ingredient header and lines, and a closing tip. None of them
 * owns recipe data. An edit goes out as an index plus a copied IngredientItem, so the caller owns
 * the ingredient list and must feed each change back before it shows. The only local state is the
 * raw text of a number cell, which is kept only while it agrees with the value passed in. The
 * sections share one palette and the same rounded white card style.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.ui.components.AISource
import com.renmeza.app.ui.components.AISourceBadge
import com.renmeza.app.ui.components.RecipeIngredientCard
import com.renmeza.app.ui.components.ingredientDotColor

/**
 * Local palette. Green also colours the text cursor and the add-ingredient button.
 */
private val CardBg = Color.White
private val Ink = Color(0xFF1A1A2E)
private val Muted = Color(0xFF9AA0AC)
private val FieldBg = Color(0xFFF7F8F9)
private val Green = Color(0xFF4EBF8A)

/** Recipe name card with the "Название блюда" placeholder. */
@Composable
internal fun RecipeNameField(value: String, onValueChange: (String) -> Unit) {
    Box(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg)
            .padding(horizontal = 14.dp, vertical = 14.dp)
    ) {
        // The placeholder is composed in decorationBox before the inner field, and only while
        // value is empty, so it disappears with the first typed character.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = Ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
            singleLine = true,
            cursorBrush = SolidColor(Green),
            decorationBox = { inner ->
                if (value.isEmpty()) Text("Название блюда", color = PlaceholderGray, fontSize = 15.sp)
                inner()
            }
        )
    }
}

/** Totals of the portion (kcal, P, F, C) and the portion weight, which opens the portion dialog. */
@Composable
internal fun TotalKpiCard(totals: RecipeTotals, portionGrams: Float, onPortionClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(CardBg)
            .padding(horizontal = 6.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Calories are shown as given. The macros are truncated to whole grams, so 12.9 shows as
        // 12.
        MacroCell("ККАЛ", totals.calories.toString(), Ink)
        MacroCell("Б", totals.protein.toInt().toString(), Color(0xFF4CAD72), "г")
        MacroCell("Ж", totals.fat.toInt().toString(), Color(0xFFFF9500), "г")
        MacroCell("У", totals.carbs.toInt().toString(), Color(0xFF8B7FD4), "г")
        Box(
            Modifier.clip(RoundedCornerShape(10.dp)).background(FieldBg)
                .clickable { onPortionClick() }.padding(horizontal = 10.dp, vertical = 8.dp)
        ) {
            // Portion grams are truncated too, so 250.7 shows as 250. Tapping this chip calls
            // onPortionClick.
            Text("${portionGrams.toInt()} г", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The background is the tint at 12% alpha, so the icon, label and fill share one hue. The icon has
 * no content description because the label already names the action.
 */
@Composable
private fun AiInputButton(label: String, iconRes: Int, tint: Color, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.height(46.dp).clip(RoundedCornerShape(14.dp)).background(tint.copy(alpha = 0.12f))
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(iconRes), contentDescription = null, tint = tint, modifier = Modifier.size(15.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, color = tint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Opens the voice input of the recipe. */
@Composable
internal fun VoiceInputButton(modifier: Modifier = Modifier, onClick: () -> Unit) =
    AiInputButton("Голосом", R.drawable.ic_mic, Voice, modifier, onClick)

/** Opens the free-text input of the recipe. */
@Composable
internal fun TextInputButton(modifier: Modifier = Modifier, onClick: () -> Unit) =
    AiInputButton("Текстом", R.drawable.ic_add_fab, Salmon, modifier, onClick)

/** "ИНГРЕДИЕНТЫ" with the AI source badge and an add button for a hand-made line. */
@Composable
internal fun IngredientsSectionHeader(aiSource: AISource?, onAddIngredient: () -> Unit) {
    // The badge appears only when aiSource is non-null. The weighted spacer pushes the add button
    // to the right edge.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("ИНГРЕДИЕНТЫ", color = Muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
        Spacer(Modifier.width(8.dp))
        if (aiSource != null) AISourceBadge(source = aiSource)
        Spacer(Modifier.weight(1f))
        ActionIconButton(
            backgroundColor = Green.copy(alpha = 0.12f),
            tint = Green,
            iconRes = R.drawable.ic_plus,
            contentDescription = "Добавить ингредиент",
            onClick = onAddIngredient
        )
    }
}

/** Shown while the recipe has no ingredients. */
@Composable
internal fun EmptyIngredientsCard() {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(CardBg)
            .padding(horizontal = 14.dp, vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Пока нет ингредиентов", color = Color(0xFFB8BCC8), fontSize = 13.sp)
        Spacer(Modifier.height(4.dp))
        Text("Добавь вручную, голосом или описанием", color = Color(0xFFD0D3D9), fontSize = 11.sp)
    }
}

/** Editable ingredient lines: name, grams and kcal/P/F/C per 100 g. */
@Composable
internal fun IngredientsList(
    ingredients: List<IngredientItem>,
    onUpdate: (Int, IngredientItem) -> Unit,
    onDelete: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each line reports edits by its position together with a copy of the item, so the caller
        // replaces that one element. Positions shift after a delete.
        ingredients.forEachIndexed { index, item ->
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The name placeholder shows only while the name is empty.
                    BasicTextField(
                        value = item.name,
                        onValueChange = { onUpdate(index, item.copy(name = it)) },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
                        singleLine = true,
                        decorationBox = { inner ->
                            if (item.name.isEmpty()) Text("Ингредиент", color = PlaceholderGray, fontSize = 14.sp)
                            inner()
                        }
                    )
                    // Deletes the line at this index at once, with no confirmation step.
                    ActionIconButton(
                        backgroundColor = Color(0x14F4845F),
                        tint = Salmon,
                        iconRes = R.drawable.ic_trash,
                        contentDescription = "Удалить ингредиент",
                        onClick = { onDelete(index) }
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each cell writes back only its own field on a copy. For example, typing 150
                    // in the grams cell calls onUpdate with item.copy(amountGrams = 150f).
                    NumberField("г", item.amountGrams, Modifier.weight(1f)) { onUpdate(index, item.copy(amountGrams = it)) }
                    NumberField("ккал/100", item.caloriesPer100g, Modifier.weight(1f)) { onUpdate(index, item.copy(caloriesPer100g = it)) }
                    NumberField("Б/100", item.proteinPer100g, Modifier.weight(1f)) { onUpdate(index, item.copy(proteinPer100g = it)) }
                    NumberField("Ж/100", item.fatPer100g, Modifier.weight(1f)) { onUpdate(index, item.copy(fatPer100g = it)) }
                    NumberField("У/100", item.carbsPer100g, Modifier.weight(1f)) { onUpdate(index, item.copy(carbsPer100g = it)) }
                }
            }
        }
    }
}

/**
 * A comma becomes a dot, and blank text counts as zero, so clearing a cell sends 0f. For example,
 * 2, reads as 2.0. Text that still is not a number gives null.
 */
private fun parseNumber(text: String): Float? = text.replace(',', '.').ifBlank { "0" }.toFloatOrNull()

/**
 * A number cell. The typed text is kept while it still reads as [value] (so "1." can be typed);
 * a value changed from outside (e.g. filled by AI) is shown as that value.
 */
@Composable
private fun NumberField(label: String, value: Float, modifier: Modifier, onValue: (Float) -> Unit) {
    // Starts empty and only ever holds what the user typed. It is never reset from value.
    var text by remember { mutableStateOf("") }
    // The typed text wins while it parses to value, so 2, stays on screen while value is 2f.
    // Otherwise value is shown, with whole numbers lacking .0 (100f shows 100, 2.5f shows 2.5). At
    // the start, an empty text with a value of 0f shows an empty cell, since blank reads as 0.
    val shown = if (parseNumber(text) == value) text else if (value % 1f == 0f) value.toInt().toString() else value.toString()
    Column(modifier) {
        Text(label, color = Muted, fontSize = 9.sp)
        BasicTextField(
            value = shown,
            onValueChange = { v ->
                text = v
                parseNumber(v)?.let(onValue)
            },
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(FieldBg)
                .padding(horizontal = 6.dp, vertical = 6.dp),
            textStyle = TextStyle(color = Ink, fontSize = 13.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true
        )
    }
}

/** Read-only ingredient line: name, grams and the kcal of those grams. */
@Composable
internal fun ItemRow(item: IngredientItem) {
    // The kcal figure is energy per 100 g times grams over 100, truncated, so 250 kcal/100 g at 80
    // g gives 200. Grams are truncated too, and ingredientDotColor always gets index 0.
    RecipeIngredientCard(
        name = item.name,
        grams = item.amountGrams.toInt(),
        calories = (item.caloriesPer100g * item.amountGrams / 100f).toInt(),
        dotColor = ingredientDotColor(0),
    )
}

/** Hint under the save button. */
@Composable
internal fun RecipeTipCard() {
    // Plain text with no card background, padded 4 dp on the sides.
    Text(
        "Совет: КБЖУ считается из ингредиентов на 100 г и пересчитывается на вес порции.",
        color = Muted,
        fontSize = 11.sp,
        lineHeight = 15.sp,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)
    )
}
