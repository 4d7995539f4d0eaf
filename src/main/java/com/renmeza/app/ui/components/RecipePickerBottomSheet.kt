/*
 * Lets the user pick a meal and add one portion of a recipe to the diary through
 * DiaryWriteViewModel. The sheet shows the recipe's name, portion and calories, a row of meal
 * chips built from mealOptions, any save error and an add button. Pressing the button sends a
 * DiaryEntryCreateRequest built from the recipe. The view model's saveState drives the rest:
 * Loading disables the button, Error shows its message, and Success is consumed once and reported
 * through onSaved.
 */
package com.renmeza.app.ui.components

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.screens.mealTypeForTime
import com.renmeza.app.ui.viewmodels.DiaryWriteViewModel
import java.time.LocalTime

/**
 * Adds a saved recipe (one portion) to a meal of today's diary. Called with [recipe] and
 * [onConfirm] from the library, and with [savedRecipe] and [onSaved] right after a create;
 * [onSaved] defaults to [onConfirm].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecipePickerBottomSheet(
    recipe: RecipeResponse? = null,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = {},
    savedRecipe: RecipeResponse? = null,
    onSaved: () -> Unit = onConfirm,
    viewModel: DiaryWriteViewModel = hiltViewModel(),
) {
    // recipe takes precedence over savedRecipe. When both are null the composable returns before
    // emitting anything, so no sheet appears.
    val target = recipe ?: savedRecipe ?: return
    val saveState by viewModel.saveState.collectAsState()
    // The starting meal comes from the current time via mealTypeForTime and is remembered, so it
    // does not shift while the sheet stays open. Tapping a chip overrides it.
    var mealType by remember { mutableStateOf(mealTypeForTime(LocalTime.now())) }

    // Keyed on saveState, so this runs on every state change, but only Success acts.
    LaunchedEffect(saveState) {
        if (saveState is DiaryWriteViewModel.SaveState.Success) {
            // The state is reset before onSaved, so a later run of this effect, or another
            // composition that shares the view model, does not act on the same Success again.
            viewModel.resetSaveState()
            onSaved()
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White,
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Text(target.name, color = Color(0xFF1A1A2E), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // Portion grams are truncated to a whole number, so 250.7 shows as 250; missing
            // calories show as 0.
            Text(
                "${target.portionGrams.toInt()} г · ${target.calories ?: 0} ккал",
                color = Color(0xFF9AA0AC),
                fontSize = 12.sp
            )
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Chips compare the stored meal_type value, so only the chip that matches mealType
                // is highlighted.
                mealOptions.forEach { (value, label) ->
                    val selected = value == mealType
                    Text(
                        label,
                        color = if (selected) Color.White else Color(0xFF1A1A2E),
                        fontSize = 12.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) Color(0xFF4EBF8A) else Color(0xFFF0F1F2))
                            .clickable { mealType = value }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    )
                }
            }
            (saveState as? DiaryWriteViewModel.SaveState.Error)?.let {
                // Shown only while saveState is Error, and gone once the state moves on.
                Spacer(Modifier.height(10.dp))
                Text(it.message, color = Color(0xFFE5484D), fontSize = 12.sp)
            }
            Spacer(Modifier.height(16.dp))
            // While a save is loading, the button's clickable is disabled, so repeated taps do not
            // send duplicate entries.
            val loading = saveState is DiaryWriteViewModel.SaveState.Loading
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFF4EBF8A))
                    .clickable(enabled = !loading) {
                        // Missing calories and macros are sent as 0. The name and portionGrams are
                        // copied from the recipe, and mealType is whichever chip is selected at
                        // the moment of the tap.
                        viewModel.addEntry(
                            DiaryEntryCreateRequest(
                                dishName = target.name,
                                calories = target.calories ?: 0,
                                protein = target.protein ?: 0f,
                                fat = target.fat ?: 0f,
                                carbs = target.carbs ?: 0f,
                                portionGrams = target.portionGrams,
                                mealType = mealType
                            )
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                // The button's content changes with the loading flag.
                RecipePickerBottomSheetButtonContent(loading = loading)
            }
        }
    }
}
