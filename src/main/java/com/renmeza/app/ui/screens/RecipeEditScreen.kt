/*
 * Builds the create-or-edit recipe screen. It keeps the recipe name, the ingredient list and the
 * portion weight in local Compose state and fills them from one of three sources: a recipe loaded
 * by RecipeViewModel, prefilled single-food values, or AI recognition of voice or typed text
 * through ClarifyViewModel. Each view-model state is read inside a LaunchedEffect, applied once,
 * and then reset so it is not applied again. Totals are recomputed from the ingredients and scaled
 * to the chosen portion. Saving goes through RecipeViewModel; a new recipe then opens a diary
 * picker, while an edited one calls onSaveSuccess directly.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel

import com.renmeza.app.R
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.components.AIProcessingSheet
import com.renmeza.app.ui.components.AISource
import com.renmeza.app.ui.components.RecipeClarifyTextSheet
import com.renmeza.app.ui.components.RecipePickerBottomSheet
import com.renmeza.app.ui.components.VoiceRecipeInputSheet
import com.renmeza.app.ui.viewmodels.ClarifyState
import com.renmeza.app.ui.viewmodels.ClarifyViewModel
import com.renmeza.app.ui.viewmodels.RecipeDetailState
import com.renmeza.app.ui.viewmodels.RecipeViewModel
import com.renmeza.app.ui.viewmodels.SaveState
import kotlin.math.abs

// ── Color tokens (internal so other files can use them) ───────
private val BgWarm       = Color(0xFFF4F5F6)   // screen background
private val Surface = Color.White
private val TextDark  = Color(0xFF1A1A2E)    // primary text
private val TextMuted = Color(0xFF8A8A8A)    // secondary text
private val Accent  = Color(0xFF4EBF8A)      // primary green
private val CloseBg      = Color(0xFFEEEEF1)   // close button bg
internal val Voice     = Color(0xFF8B7FD4)
/**
 * Same RGB as Voice with a mostly transparent alpha byte; SalmonSoft relates to Salmon the same
 * way.
 */
internal val VoiceSoft  = Color(0x1F8B7FD4)
internal val Salmon   = Color(0xFFF4845F)
internal val SalmonSoft   = Color(0x1FF4845F)
internal val PlaceholderGray = Color(0xFFC0C4CE)

/**
 * A non-null recipeId puts the screen in edit mode. The prefilled values are used only in create
 * mode and only when prefilledName is non-null, and they are read as macros for the whole
 * prefilled portion, not per 100 g. onSaveSuccess runs after an edit is saved, or after the diary
 * picker closes for a new recipe.
 */
@Composable
fun RecipeEditScreen(
    onBack: () -> Unit,
    onSaveSuccess: () -> Unit,
    recipeId: Int? = null,
    prefilledName: String? = null,
    prefilledCalories: Int? = null,
    prefilledProtein: Float? = null,
    prefilledFat: Float? = null,
    prefilledCarbs: Float? = null,
    prefilledPortion: Float? = null,
    viewModel: RecipeViewModel = hiltViewModel(),
    clarifyViewModel: ClarifyViewModel = hiltViewModel()
) {
    // All three flows are collected here and then consumed by the LaunchedEffects below, which
    // reset saveState and clarifyState after handling them.
    val detailState by viewModel.detailState.collectAsState()
    val saveState by viewModel.saveState.collectAsState()
    val clarifyState by clarifyViewModel.state.collectAsState()

    // remember has no keys, so the prefilled name is read only on first composition; later changes
    // to the parameter do not overwrite what the user typed.
    var recipeName by remember { mutableStateOf(prefilledName ?: "") }
    // A snapshot list that is mutated in place by the effects, the add button and the row
    // callbacks; each change recomposes the screen and refreshes the totals key.
    val ingredients = remember { mutableStateListOf<IngredientItem>() }
    // The portion the totals are scaled to; it defaults to 100 g and can later come from a loaded
    // recipe, an AI result or the portion dialog (clamped to 50..2000 there).
    var portionGrams by remember { mutableFloatStateOf(prefilledPortion ?: 100f) }
    // Shown by the ingredients header; it is set only after a recognition succeeds with at least
    // one item.
    var aiSource by remember { mutableStateOf<AISource?>(null) }

    // Input sheets
    var showVoiceInput by remember { mutableStateOf(false) }
    var showTextInput by remember { mutableStateOf(false) }
    var showAISheet by remember { mutableStateOf(false) }
    var showPortionDialog by remember { mutableStateOf(false) }

    // While non-null, the diary picker sheet is shown for this saved recipe.
    var savedRecipeForDiary by remember { mutableStateOf<RecipeResponse?>(null) }

    // AI source to apply once recognition succeeds.
    var pendingAiSource by remember { mutableStateOf<AISource?>(null) }

    // Load recipe if editing
    LaunchedEffect(recipeId) {
        // In edit mode the recipe is only requested here; its fields arrive later through the
        // detailState effect.
        if (recipeId != null) {
            viewModel.loadRecipe(recipeId)
        } else if (prefilledName != null && ingredients.isEmpty()) {
            // Converts the prefilled per-portion macros to per-100 g values: with a portion of 250
            // g and 400 kcal, scale = 0.4 and the line stores 160 kcal/100 g. A portion of zero or
            // less keeps scale at 1, so the values are stored unchanged.
            val portion = prefilledPortion ?: 100f
            val scale = if (portion > 0f) 100f / portion else 1f
            ingredients.add(
                IngredientItem(
                    name = prefilledName,
                    amountGrams = portion,
                    caloriesPer100g = (prefilledCalories ?: 0).toFloat() * scale,
                    proteinPer100g = (prefilledProtein ?: 0f) * scale,
                    fatPer100g = (prefilledFat ?: 0f) * scale,
                    carbsPer100g = (prefilledCarbs ?: 0f) * scale
                )
            )
        }
    }

    // Each Success overwrites the name, the portion and the whole ingredient list, discarding
    // local edits made before the load finished.
    LaunchedEffect(detailState) {
        val s = detailState
        if (s is RecipeDetailState.Success) {
            val recipe = s.recipe
            recipeName = recipe.name
            portionGrams = recipe.portionGrams
            ingredients.clear()
            // Every field is read through toString().toFloatOrNull(), so both numbers and numeric
            // strings parse. A missing or unparsable amount falls back to 100 g, and missing
            // macros fall back to 0.
            recipe.ingredients.forEach { ing ->
                ingredients.add(
                    IngredientItem(
                        name = ing["name"]?.toString() ?: "",
                        amountGrams = ing["amount_grams"]?.toString()?.toFloatOrNull() ?: 100f,
                        caloriesPer100g = ing["calories_per_100g"]?.toString()?.toFloatOrNull() ?: 0f,
                        proteinPer100g = ing["protein_per_100g"]?.toString()?.toFloatOrNull() ?: 0f,
                        fatPer100g = ing["fat_per_100g"]?.toString()?.toFloatOrNull() ?: 0f,
                        carbsPer100g = ing["carbs_per_100g"]?.toString()?.toFloatOrNull() ?: 0f
                    )
                )
            }
        }
    }

    // Apply the AI-recognized recipe from the clarify flow (first item only).
    LaunchedEffect(clarifyState) {
        // Only Success and Error are handled; Loading and other states leave the form unchanged.
        val s = clarifyState
        if (s is ClarifyState.Success) {
            // Only the first recognized item is applied. With no items, nothing changes, but the
            // state is still cleared below.
            val item = s.response.items.firstOrNull()
            if (item != null) {
                // A name the user has already entered is kept; the AI name fills only a blank
                // field.
                if (recipeName.isBlank()) recipeName = item.name
                // A non-positive AI portion leaves the current portion in place.
                portionGrams =
                    if (item.portionGrams > 0f) item.portionGrams else portionGrams
                // Replace the ingredient list
                ingredients.clear()
                if (item.ingredients.isNotEmpty()) {
                    // Split the item's macros across ingredients by weight share, stored as per-100 g values.
                    val portion = item.ingredients.sumOf { it.grams.toDouble() }.toFloat()
                    item.ingredients.forEach { ing ->
                        val share = if (portion > 0f) ing.grams / portion else 0f
                        ingredients.add(
                            IngredientItem(
                                name = ing.name,
                                amountGrams = ing.grams,
                                caloriesPer100g = if (ing.grams > 0f) item.calories * share * 100f / ing.grams else 0f,
                                proteinPer100g = if (ing.grams > 0f) item.protein * share * 100f / ing.grams else 0f,
                                fatPer100g = if (ing.grams > 0f) item.fat * share * 100f / ing.grams else 0f,
                                carbsPer100g = if (ing.grams > 0f) item.carbs * share * 100f / ing.grams else 0f
                            )
                        )
                    }
                } else {
                    // No breakdown: the whole item becomes one ingredient line,
                    // 100g macros = item macro / item.portionGrams * 100.
                    val portion =
                        if (item.portionGrams > 0f) item.portionGrams else 100f
                    // portion is at least 100 here when the item has no positive weight, so the
                    // division cannot be by zero; for example, 300 kcal at 150 g becomes 200
                    // kcal/100 g.
                    val scale = 100f / portion
                    ingredients.add(
                        IngredientItem(
                            name = item.name,
                            amountGrams = portion,
                            caloriesPer100g = item.calories * scale,
                            proteinPer100g = item.protein * scale,
                            fatPer100g = item.fat * scale,
                            carbsPer100g = item.carbs * scale
                        )
                    )
                }
                // The source recorded when recognition was started (voice or text) is shown only
                // now that a result was applied.
                aiSource = pendingAiSource
            }
            // Resetting returns clarifyState to a non-Success value, so this effect does not
            // reapply the same result on a later recomposition. The loader sheet stays open on
            // success and is closed by the user once isAiDone turns true.
            pendingAiSource = null
            clarifyViewModel.reset()
        } else if (s is ClarifyState.Error) {
            // On failure the loader closes immediately and the pending source is dropped, so a
            // later success cannot show a stale source.
            showAISheet = false
            pendingAiSource = null
            clarifyViewModel.reset()
        }
    }

    // On save success: a new recipe offers the diary picker, an edited one returns immediately.
    LaunchedEffect(saveState) {
        // Only Success is handled here. Error is shown above the save button, and Loading drives
        // the overlay at the bottom.
        val s = saveState
        if (s is SaveState.Success) {
            // recipeId null means a recipe was just created, so the diary picker is offered
            // instead of leaving.
            if (recipeId == null) {
                // Stay open and offer diary picker
                savedRecipeForDiary = s.recipe
            } else {
                onSaveSuccess()
            }
            // Clears the Success state so that returning to this composition does not trigger a
            // second navigation or picker.
            viewModel.resetSaveState()
        }
    }

    // The keys are a fresh copy of the list plus the portion. calculateTotals reruns whenever the
    // copy does not equal the previous key, for example after an add, a delete, an edit or a
    // portion change.
    val totals = remember(ingredients.toList(), portionGrams) {
        calculateTotals(ingredients, portionGrams)
    }

    // The top bar is a custom Row rather than a Material app bar; containerColor matches its
    // background.
    Scaffold(
        topBar = {
            // Custom header: close button + title.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(BgWarm)
                    .statusBarsPadding()
                    .padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A circular close button with the ripple turned off (indication = null); it only
                // calls onBack, with no prompt about unsaved changes.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(CloseBg)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    // Plain close glyph
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Назад",
                        tint = Color(0xFF6B7280),
                        modifier = Modifier.size(10.dp)
                    )
                }
                Spacer(Modifier.width(10.dp))
                // The title switches between edit and new mode on recipeId alone.
                Text(
                    text = if (recipeId != null) "Редактировать рецепт" else "Новый рецепт",
                    color = TextDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.3).sp
                )
            }
        },
        containerColor = BgWarm
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(padding)
                .padding(horizontal = 16.dp)
                .padding(top = 6.dp, bottom = 12.dp)
        ) {
            // ── Scrollable body ────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // 1) Название блюда
                RecipeNameField(
                    value = recipeName,
                    onValueChange = { recipeName = it }
                )

                // 2) Итог на 100 г
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A single-child row; SpaceBetween has nothing to space out yet.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The portion is truncated for display, so 150.7 g is shown as 150.
                        Text(
                            text = "ИТОГ НА ${portionGrams.toInt()} Г",
                            color = TextMuted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.2.sp
                        )
                    }
                    // A tap on the card's portion area opens PortionInputDialog, the only place on
                    // this screen where the user sets the portion by hand.
                    TotalKpiCard(
                        totals = totals,
                        portionGrams = portionGrams,
                        onPortionClick = { showPortionDialog = true }
                    )
                }

                // 3) Алгоритмы распознавания (AI-авто)
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.padding(bottom = 8.dp)
                ) {
                    Text(
                        text = "АЛГОРИТМЫ РАСПОЗНАВАНИЯ",
                        color = TextMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.2.sp
                    )
                    // Both buttons take equal width via weight and only open their input sheets;
                    // recognition starts when the sheet returns text.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Opens VoiceRecipeInputSheet, which is handled further down.
                        VoiceInputButton(
                            modifier = Modifier.weight(1f),
                            onClick = { showVoiceInput = true }
                        )
                        // Opens RecipeClarifyTextSheet, which is handled further down.
                        TextInputButton(
                            modifier = Modifier.weight(1f),
                            onClick = { showTextInput = true }
                        )
                    }
                }

                // 4) Ингредиенты
                IngredientsSectionHeader(
                    aiSource = aiSource,
                    onAddIngredient = {
                        ingredients.add(IngredientItem(name = "", amountGrams = 100f))
                    }
                )

                // Rows are addressed by index: onUpdate replaces the item at that position and
                // onDelete removes it, which shifts later indices down by one.
                if (ingredients.isNotEmpty()) {
                    IngredientsList(
                        ingredients = ingredients,
                        onUpdate = { index, updated -> ingredients[index] = updated },
                        onDelete = { index -> ingredients.removeAt(index) }
                    )
                } else {
                    EmptyIngredientsCard()
                }
            }

            // ── Sticky bottom save CTA + optional tip ──────────────────────
            Spacer(Modifier.height(8.dp))
            // A failed save is shown here (the view model's SaveState.Error); the form keeps what was typed.
            (saveState as? SaveState.Error)?.let { Text(it.message, color = Salmon, fontSize = 12.sp) }
            // Saving requires a non-blank name and at least one ingredient. A copy of the list is
            // passed, so later edits do not alter the request; a null recipeId tells the view
            // model to create a new recipe.
            PrimaryGreenCta(
                text = if (recipeId != null) "Сохранить изменения" else "Сохранить",
                enabled = recipeName.isNotBlank() && ingredients.isNotEmpty(),
                onClick = { viewModel.saveRecipe(recipeName, ingredients.toList(), portionGrams, recipeId) },
                modifier = Modifier.fillMaxWidth()
            )
            // The tip card stays below the save button, outside the scrolling body.
            Spacer(Modifier.height(6.dp))
            // Stays visible at all times, unlike the error text above it.
            RecipeTipCard()
        }
    }

    // ── Voice recipe input sheet ───────────────────────────────────────────────
    if (showVoiceInput) {
        // The order matters: the source is stored before recognition starts, so the clarify effect
        // can read it when Success arrives, and the loader opens at the same moment.
        VoiceRecipeInputSheet(
            onDismiss = { showVoiceInput = false },
            onTranscribed = { text ->
                showVoiceInput = false
                pendingAiSource = AISource.VOICE
                showAISheet = true
                clarifyViewModel.recognizeAsRecipe(text)
            }
        )
    }

    // ── Text recipe input sheet ────────────────────────────────────────────────
    if (showTextInput) {
        // Same sequence as the voice sheet, with AISource.TEXT as the pending source.
        RecipeClarifyTextSheet(
            onDismiss = { showTextInput = false },
            onSubmit = { text ->
                showTextInput = false
                pendingAiSource = AISource.TEXT
                showAISheet = true
                clarifyViewModel.recognizeAsRecipe(text)
            }
        )
    }

    // ── Portion weight modal (tap on the grams stepper of the total KPI card) ──
    if (showPortionDialog) {
        // The dialog receives the portion truncated to whole grams and returns an Int, which is
        // clamped again here before it becomes the new portion.
        PortionInputDialog(
            initialGrams = portionGrams.toInt(),
            onDismiss = { showPortionDialog = false },
            onConfirm = { newValue ->
                // Clamp to the allowed 50..2000 range
                portionGrams = newValue.toFloat().coerceIn(50f, 2000f)
                showPortionDialog = false
            }
        )
    }

    // ── AI processing full-screen loader ────────────
    if (showAISheet) {
        // isAiDone is true for every state except Loading, including the idle state left after
        // reset. Because of this, the sheet reports completion as soon as a result has been
        // applied or cleared.
        AIProcessingSheet(
            isAiDone = clarifyState !is ClarifyState.Loading,
            onShowResult = {
                showAISheet = false
            },
            onDismiss = { showAISheet = false }
        )
    }

    // ── Picker phase after saving recipe ──────────────────────────────────────
    val diaryRecipe = savedRecipeForDiary
    if (diaryRecipe != null) {
        // Both saving to the diary and dismissing the picker clear it and leave the screen, so a
        // new recipe always exits through this sheet.
        RecipePickerBottomSheet(
            savedRecipe = diaryRecipe,
            onSaved = {
                savedRecipeForDiary = null
                onSaveSuccess()
            },
            onDismiss = {
                savedRecipeForDiary = null
                onSaveSuccess()
            }
        )
    }

    // ── Global loading overlay ───────────────────────────────────────────────
    if (saveState is SaveState.Loading) {
        // Shown for as long as saveState is Loading, dimming the whole screen with a
        // half-transparent black layer.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x80000000)),
            contentAlignment = Alignment.Center
        ) {
            // A white card centered on the dim layer.
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // IntrinsicSize.Min keeps the column as narrow as its widest child.
                Column(
                    modifier = Modifier.padding(24.dp).width(IntrinsicSize.Min),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The spinner uses the screen's Accent color.
                    CircularProgressIndicator(color = Accent)
                    Spacer(Modifier.height(12.dp))
                    // Fixed text; it shows no progress.
                    Text(
                        text = "Сохранение рецепта...",
                        color = Color.Black,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

// ── Small square icon button ──────────────────
@Composable
internal fun ActionIconButton(
    backgroundColor: Color,
    tint: Color,
    iconRes: Int,
    contentDescription: String,
    onClick: () -> Unit
) {
    // A 36 dp rounded square with a 15 dp icon. The ripple is off, so a tap gives no visual press
    // feedback.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(11.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            tint = tint,
            modifier = Modifier.size(15.dp)
        )
    }
}

// ── Portion weight modal ──────────
@Composable
private fun PortionInputDialog(
    initialGrams: Int,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // The starting text is clamped to 50..2000. remember has no key, so a change in initialGrams
    // while the dialog is open does not reset the field.
    var text by remember { mutableStateOf(initialGrams.coerceIn(50, 2000).toString()) }

    // Tapping outside the dialog or pressing back calls onDismiss without confirming.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .padding(20.dp)
        ) {
            Text(
                text = "Порция",
                color = TextDark,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.2).sp
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Введи вес порции в граммах. Допустимо 50–2000 г.",
                color = Color(0xFF8A9099),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
            Spacer(Modifier.height(14.dp))

            // Text input with a "г" suffix
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFFF7F8F9))
                    .padding(horizontal = 14.dp, vertical = 14.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Keeps only digits and at most four of them, so the field can hold 0..9999
                    // until confirm clamps the value.
                    BasicTextField(
                        value = text,
                        onValueChange = { v -> text = v.filter { it.isDigit() }.take(4) },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(
                            color = TextDark,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        cursorBrush = SolidColor(Accent)
                    )
                    Text(
                        text = "г",
                        color = Color(0xFF9AA0AC),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Cancel closes the dialog without calling onConfirm, so the portion stays as it
                // was.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(BgWarm)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Отмена",
                        color = Color(0xFF6B7280),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Confirm button; its click handler parses and clamps the text.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Accent)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // "2500" confirms as 2000 and "30" as 50; empty text fails to parse
                            // and confirms initialGrams unchanged.
                            val parsed = text.toIntOrNull()
                            onConfirm(parsed?.coerceIn(50, 2000) ?: initialGrams)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Сохранить",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

// ── Bottom save CTA with a gradient fill and top highlight ───────────────
@Composable
internal fun PrimaryGreenCta(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(26.dp)
    // The disabled state gets a gray gradient, and further down it also loses its shadow, its
    // highlight and its click handling.
    val gradient = if (enabled) {
        Brush.verticalGradient(colors = listOf(Color(0xFF6FCF97), Color(0xFF4EBF8A)))
    } else {
        Brush.verticalGradient(colors = listOf(Color(0xFFC5CAD0), Color(0xFFB0B5BC)))
    }
    // Order matters: the shadow is drawn unclipped before clip, and the highlight in drawBehind is
    // drawn after the gradient background, so it sits on top of it.
    Box(
        modifier = modifier
            .height(52.dp)
            .shadow(
                elevation = if (enabled) 14.dp else 0.dp,
                shape = shape,
                clip = false,
                ambientColor = Color(0xFF5BA844),
                spotColor = Color(0xFF3F8A2E)
            )
            .clip(shape)
            .background(gradient)
            .drawBehind {
                // The highlight is a circle centered above the top edge, with radius equal to the
                // larger side, filled with white that fades to transparent by 60% of the height.
                if (enabled) {
                    drawCircle(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0x33FFFFFF), Color(0x00FFFFFF)),
                            startY = 0f,
                            endY = size.height * 0.6f
                        ),
                        radius = size.maxDimension,
                        center = Offset(
                            x = size.width / 2f,
                            y = -size.height * 0.4f
                        )
                    )
                }
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.1).sp
        )
    }
}

// ── Total KPI unit: small stacked label above number + subdued unit ─────────
@Composable
internal fun MacroCell(
    label: String,
    value: String,
    valueColor: Color,
    suffix: String? = null
) {
    // Simple stacked cell: small caps label, then number + subdued unit.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The label is always shown; the value and suffix sit on one bottom-aligned row.
        Text(
            text = label,
            color = Color(0xFF9AA0AC),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.5.sp
        )
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = value,
                color = valueColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp
            )
            // A null suffix shows just the number; otherwise it is prefixed with a space.
            if (suffix != null) {
                Text(
                    text = " $suffix",
                    color = Color(0xFF9AA0AC),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

// ── Calculations ──────────────────────────────────────────────────────────
private fun calculateTotals(ingredients: List<IngredientItem>, portionGrams: Float): RecipeTotals {
    // Sums the ingredient weights first, so the totals can later be scaled to the portion.
    var totalIngredientsWeight = 0f
    for (ing in ingredients) {
        totalIngredientsWeight += ing.amountGrams
    }
    var cal = 0f
    var prot = 0f
    var fat = 0f
    var carbs = 0f
    // Each ingredient adds per100g × grams / 100: 200 g at 200 kcal/100 g adds 400 kcal.
    for (ing in ingredients) {
        val share = ing.amountGrams / 100f
        cal += ing.caloriesPer100g * share
        prot += ing.proteinPer100g * share
        fat += ing.fatPer100g * share
        carbs += ing.carbsPer100g * share
    }

    // Scale to the final selected portion if it differs from sum
    if (totalIngredientsWeight > 0f && abs(portionGrams - totalIngredientsWeight) > 0.01f) {
        val factor = portionGrams / totalIngredientsWeight
        cal *= factor
        prot *= factor
        fat *= factor
        carbs *= factor
    }

    // Calories are truncated toward zero with toInt, while the macros stay Float.
    return RecipeTotals(
        calories = cal.toInt(),
        protein = prot,
        fat = fat,
        carbs = carbs
    )
}
