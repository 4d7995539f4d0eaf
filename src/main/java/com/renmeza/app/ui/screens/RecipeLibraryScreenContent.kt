/*
 * Shows the recipe library body by switching on the list state. Idle and loading show a spinner,
 * an error shows its message, an empty success shows the create prompt, and a non-empty success
 * shows a lazy list. The list's rows come from one remembered RecipeItemContent. A pick made in
 * any row is written into a local state holder, and an effect passes it on to setSelectedRecipe
 * and then clears it. Rows never call setSelectedRecipe themselves.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.viewmodels.RecipeListState
import com.renmeza.app.ui.viewmodels.RecipeViewModel

/**
 * Body of the recipe library: loading, error, the empty state or the recipe list. In picker mode
 * a tapped recipe goes to [setSelectedRecipe] (the diary picker) instead of [onRecipeClick].
 */
@Composable
internal fun RecipeLibraryScreenContent(
    innerPadding: PaddingValues,
    onCreateNew: () -> Unit,
    canCreate: Boolean,
    onRecipeClick: (Int) -> Unit,
    viewModel: RecipeViewModel,
    listState: RecipeListState,
    setSelectedRecipe: (RecipeResponse) -> Unit,
    pickerMode: Boolean = false,
) {
    // Holds a row's pick until the effect below delivers it. Rows receive this holder, not the
    // setSelectedRecipe callback.
    val pickedRecipe = remember { mutableStateOf<RecipeResponse?>(null) }
    // The effect is keyed on the picked value, so it reruns for each new pick. Setting the value
    // back to null afterwards lets the same recipe be picked twice in a row, because an unchanged
    // equal key would not restart the effect.
    LaunchedEffect(pickedRecipe.value) {
        pickedRecipe.value?.let {
            setSelectedRecipe(it)
            pickedRecipe.value = null
        }
    }
    Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
        // Idle shares the spinner with Loading, so the box is never blank before the first load.
        when (listState) {
            is RecipeListState.Idle, is RecipeListState.Loading ->
                CircularProgressIndicator(color = Color(0xFF4EBF8A))
            is RecipeListState.Error ->
                Text(listState.message, color = Color(0xFF9AA0AC), fontSize = 13.sp)
            is RecipeListState.Success -> {
                val recipes = listState.response.recipes
                if (recipes.isEmpty()) {
                    EmptyLibraryContent(onCreate = onCreateNew)
                } else {
                    // The content object is rebuilt only when the list, the mode, the click
                    // callback or the view model changes. pickedRecipe needs no key because the
                    // remembered holder stays the same object.
                    val itemContent = remember(recipes, pickerMode, onRecipeClick, viewModel) {
                        RecipeItemContent(recipes, pickerMode, onRecipeClick, viewModel, pickedRecipe)
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Rows are addressed by index into recipes, so itemContent must come from
                        // the same list that set the item count. The remember keys keep the two in
                        // step.
                        items(recipes.size) { index -> itemContent(this, index) }
                    }
                }
            }
        }
    }
}
