/*
 * Renders the recipe editing screen as a single Column, top to bottom: an editable name, macro
 * totals for the whole recipe, a portion slider, voice and text-clarify buttons, the ingredient
 * list and a save button. RecipeEditContent holds no state of its own. Every value it shows or
 * changes arrives through its constructor as a Compose state object, so writes made here, such as
 * typing the name or moving the slider, recompose this content and are seen by whoever holds those
 * objects. The buttons and the slider's tap only set boolean flags. The only view-model calls are
 * the create or update requests sent from the save button.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.ui.components.AISource
import com.renmeza.app.ui.components.AISourceBadge
import com.renmeza.app.ui.components.PortionSlider
import com.renmeza.app.ui.viewmodels.RecipeViewModel
import com.renmeza.app.ui.viewmodels.SaveState

/**
 * Card background, dark text and cursor accent colors used by the cards below; they are private to
 * this file.
 */
private val Surface = Color.White
private val TextDark = Color(0xFF1A1A2E)
private val Accent = Color(0xFF4EBF8A)

/**
 * Implements the composable function type (PaddingValues) -> Unit, so an instance can be passed
 * wherever such a content lambda is expected. All fields are read during invoke, and none of them
 * is reassigned. The mutable ones are shared with the code that built this instance.
 */
private class RecipeEditContent(
    private val ingredients: SnapshotStateList<IngredientItem>,
    private val recipeId: Int?,
    private val viewModel: RecipeViewModel,
    private val recipeName: MutableState<String>,
    private val totals: RecipeTotals,
    private val portionGrams: MutableFloatState,
    private val showPortionDialog: MutableState<Boolean>,
    private val showVoiceSheet: MutableState<Boolean>,
    private val showClarifySheet: MutableState<Boolean>,
    private val aiSource: MutableState<AISource?>,
    private val saveState: State<SaveState>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The incoming insets are applied first and the 14 dp side margins second, so the margins
        // add to the insets rather than replacing them.
        Column(
                modifier =
                        Modifier.fillMaxSize()
                                .padding(paddingValues)
                                .padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // Hero name card
            Box(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .shadow(
                                            2.dp,
                                            RoundedCornerShape(14.dp)
                                    )
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(Surface)
                                    .padding(horizontal = 14.dp, vertical = 14.dp)
            ) {
                // A single-line field bound directly to recipeName: each keystroke writes the new
                // text into the shared state, which then recomposes this field with it. An empty
                // name is allowed here, because the save handler substitutes a default title.
                BasicTextField(
                        value = recipeName.value,
                        onValueChange = { recipeName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle =
                                TextStyle(
                                        color = TextDark,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        letterSpacing = (-0.1).sp
                                ),
                        singleLine = true,
                        cursorBrush = SolidColor(Accent),
                        decorationBox = { innerTextField ->
                                    if (recipeName.value.isEmpty()) {
                                        // The hint is drawn only while the name is empty.
                                        // innerTextField is invoked on every pass, so the editable
                                        // text and cursor stay present whether or not the hint
                                        // shows.
                                        Text(
                                                "Название рецепта",
                                                color = Color(0xFFC0C2CE),
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                    innerTextField()
                                }
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Macro widget row for the whole recipe
            Row(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .shadow(
                                            2.dp,
                                            RoundedCornerShape(16.dp)
                                    )
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Surface)
                                    .padding(horizontal = 6.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
            ) {
                // Protein, fat and carbs are converted with toInt, which truncates toward zero, so
                // a total of 12.9 g shows as 12. Calories are shown with toString as stored.
                MacroCell("Ккал", totals.calories.toString(), TextDark)
                MacroCell("Б", totals.protein.toInt().toString(), Color(0xFF4CAD72), "г")
                MacroCell("Ж", totals.fat.toInt().toString(), Color(0xFFFF9500), "г")
                MacroCell("У", totals.carbs.toInt().toString(), Color(0xFF8B7FD4), "г")
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Portion slider
            Box(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .shadow(
                                            2.dp,
                                            RoundedCornerShape(16.dp)
                                    )
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Surface)
                                    .padding(horizontal = 14.dp, vertical = 6.dp)
            ) {
                // Dragging writes the new gram value back into portionGrams. A tap only sets
                // showPortionDialog to true; no dialog is drawn in this class.
                PortionSlider(
                        portionGrams = portionGrams.floatValue,
                        onPortionChange = { portionGrams.floatValue = it },
                        onClick = { showPortionDialog.value = true }
                )
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Ingredients header + action buttons
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                        "Ингредиенты",
                        color = TextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.1).sp
                )
                Row(
                        horizontalArrangement = Arrangement.spacedBy(7.dp),
                        verticalAlignment = Alignment.Top
                ) {
                    // Like the next button, this only raises a visibility flag, here
                    // showVoiceSheet. No sheet is drawn in this class.
                    ActionIconButton(
                            iconRes = R.drawable.ic_mic,
                            contentDescription = "Голосовой ввод",
                            backgroundColor = VoiceSoft,
                            tint = Voice,
                            onClick = { showVoiceSheet.value = true }
                    )
                    // Raises showClarifySheet. The two sheet flags are independent, so nothing
                    // here stops both from being true at once.
                    ActionIconButton(
                            iconRes = R.drawable.ic_add_fab,
                            contentDescription = "Уточнить текстом",
                            backgroundColor = SalmonSoft,
                            tint = Salmon,
                            onClick = { showClarifySheet.value = true }
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // AI source badge
            aiSource.value?.let { source ->
                if (ingredients.isNotEmpty()) {
                    // The badge appears only when an AI source is set and at least one ingredient
                    // exists. A source left set after the list is emptied therefore shows nothing.
                    AISourceBadge(source = source)
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
            // Ingredients list
            if (ingredients.isEmpty()) {
                // An empty-state card shown in place of the list when there are no ingredients.
                Box(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .shadow(
                                                1.dp,
                                                RoundedCornerShape(16.dp)
                                        )
                                        .clip(RoundedCornerShape(16.dp))
                                        .background(Surface)
                                        .padding(horizontal = 14.dp, vertical = 18.dp),
                        contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                                "Пока нет ингредиентов",
                                color = Color(0xFFB8BCC8),
                                fontSize = 13.sp,
                                lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                                "Добавьте голосом или свободным описанием",
                                color = Color(0xFFD0D3D9),
                                fontSize = 11.sp
                        )
                    }
                }
                // Takes the leftover height that the LazyColumn fills in the other branch, which
                // keeps the save button at the bottom in both cases. Without it, the button would
                // sit directly under the placeholder.
                Spacer(modifier = Modifier.weight(1f))
            } else {
                // weight(1f) gives the list all the height left after the fixed rows and the
                // button. Long lists therefore scroll inside it instead of pushing the button off
                // screen.
                LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(7.dp)
                ) {
                    // The index is ignored and no key is given, so rows are tracked by position.
                    // Removing an item shifts the identity of every row after it.
                    itemsIndexed(ingredients) { _, item -> ItemRow(item) }
                    item {
                            // A trailing gap, so the last row does not sit flush against the save
                            // button when the list is scrolled to the end.
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                }
            }
            // "В библиотеку" CTA
            val canSave = ingredients.isNotEmpty() && saveState.value !is SaveState.Loading
            // Enabled only when the list is non-empty and saveState is not Loading. This blocks
            // saving an empty recipe and blocks repeated taps while a request is running.
            PrimaryGreenCta(
                text = "Сохранить в библиотеку",
                enabled = canSave,
                    onClick = {
                    if (recipeId != null) {
                                // A non-null recipeId means an existing recipe is being edited, so
                                // it is updated; null creates a new one. Both calls send the same
                                // three things. A blank name becomes "Без названия". toList passes
                                // a separate copy of the ingredients, so later edits to the live
                                // state list do not change what was sent. The current portion
                                // weight goes with them.
                                viewModel.updateRecipe(
                                        recipeId,
                            name = recipeName.value.ifBlank { "Без названия" },
                            ingredients = ingredients.toList(),
                            portionGrams = portionGrams.floatValue
                                )
                            } else {
                                viewModel.createRecipe(
                            name = recipeName.value.ifBlank { "Без названия" },
                            ingredients = ingredients.toList(),
                            portionGrams = portionGrams.floatValue
                                )
                            }
                },
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 8.dp)
            )
        }
    }
}
