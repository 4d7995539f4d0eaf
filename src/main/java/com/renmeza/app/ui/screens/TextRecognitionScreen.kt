/*
 * Drives free-text food logging from a single FoodViewModel. The typed text feeds a live product
 * search, and the calculate button sends the text for server recognition. The recognition state
 * then decides whether the screen shows the input form, a progress message, or the recognized
 * items. Recognized items can be added one at a time or all at once under a meal type that every
 * row shares. A product picked from the search results or the popular grid opens a portion dialog
 * and is added directly. Once the state reaches AddedToDiary, the screen resets the view model and
 * calls onComplete.
 */
package com.renmeza.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.ui.viewmodels.SearchState

private val TextGreen = Color(0xFF4CAF7D)

/** A product picked from the search results or the popular grid; values per 100 g. */
private data class PickedProduct(val name: String, val calories: Float, val protein: Float, val fat: Float, val carbs: Float)

/**
 * Ввод текстом: свободное описание распознаётся сервером («Рассчитать КБЖУ»); пока вводится текст,
 * ниже показываются найденные продукты из базы, а без текста — популярные продукты.
 */
@Composable
fun TextRecognitionScreen(
    onBack: () -> Unit,
    onComplete: () -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    val searchState by viewModel.searchState.collectAsState()
    val popular by viewModel.popularProducts.collectAsState()
    // Held with remember, not rememberSaveable, so the text is not restored when the activity is
    // recreated.
    var text by remember { mutableStateOf("") }
    // Kept as a MutableState object rather than a delegate, because RecognizedFoodItemContent
    // reads and writes the same holder. It starts at "lunch".
    val defaultMealType = remember { mutableStateOf("lunch") }
    // A non-null value opens the portion dialog at the bottom. It goes back to null on cancel,
    // dismiss or add.
    var picked by remember { mutableStateOf<PickedProduct?>(null) }

    // Runs once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadPopularProducts() }
    // Restarts on every change to the text, so each keystroke, including clearing the field, is
    // passed to searchFood.
    LaunchedEffect(text) { viewModel.searchFood(text) }
    // The reset runs before onComplete, so the state has left AddedToDiary and this effect does
    // not fire again for it.
    LaunchedEffect(state) {
        if (state is FoodRecognitionState.AddedToDiary) {
            viewModel.resetState()
            onComplete()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ввод текстом") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Назад") } },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The local val s lets each branch smart-cast the state and reach response or message.
            when (val s = state) {
                is FoodRecognitionState.Loading -> LoadingContent("Распознаём блюда...")
                is FoodRecognitionState.AddingAll, is FoodRecognitionState.AddingItem, is FoodRecognitionState.AddedToDiary ->
                    LoadingContent("Добавляем в дневник...")
                is FoodRecognitionState.Success -> {
                    // Rows and both buttons below work from this one response.
                    val items = s.response.items
                    // Keyed on the item list only. The add callback captures viewModel and context
                    // when it is created, and defaultMealType is the same holder every time.
                    val rowContent = remember(items) {
                        RecognizedFoodItemContent(items, { item, meal ->
                            viewModel.addItemToDiary(item, meal)
                            // The toast appears as soon as the add is requested, before the view
                            // model reports any result.
                            Toast.makeText(context, "«${item.name}» добавлено", Toast.LENGTH_SHORT).show()
                        }, defaultMealType)
                    }
                    // weight(1f) gives the list the space the two buttons leave, so the buttons
                    // stay visible below it.
                    LazyColumn(Modifier.weight(1f)) {
                        items(items.size) { index -> with(rowContent) { invoke(index) } }
                    }
                    // Add-all uses the shared meal type, which is the same value the rows show.
                    Button(
                        onClick = { viewModel.addAllItemsToDiary(defaultMealType.value) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = TextGreen),
                    ) { with(AddAllToDiaryLabel) { invoke() } }
                    // Resetting the state brings back the input form, and clearing the text also
                    // brings back the hint and the popular products.
                    OutlinedButton(
                        onClick = { viewModel.resetState(); text = "" },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    ) { with(AddMoreLabel) { invoke() } }
                }
                else -> {
                    // This branch covers every other state, including Error and the initial one,
                    // and always keeps the input field.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { TextInputPlaceholder.invoke() },
                        minLines = 3,
                    )
                    // Retry sends the current text, which may have been edited since the failure,
                    // and is disabled while that text is blank.
                    if (s is FoodRecognitionState.Error) {
                        Text(s.message, color = Color(0xFFE53935))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(
                                onClick = { viewModel.recognizeText(text) },
                                enabled = text.isNotBlank(),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                            ) { with(RetryRecognitionLabel) { invoke() } }
                            TextButton(onClick = onBack) { with(TextRecognitionBackLabel) { invoke() } }
                        }
                    } else {
                        Button(
                            onClick = { viewModel.recognizeText(text) },
                            enabled = text.isNotBlank(),
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = TextGreen),
                        ) { with(CalculateNutritionLabel) { invoke() } }
                    }
                    // Text that is blank, or only whitespace, shows the hint and the popular grid
                    // instead of search results, even though searchFood still received that text.
                    if (text.isBlank()) {
                        Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))) {
                            with(TextInputHintContent) { invoke() }
                        }
                        // The header and grid wait until the popular list is non-empty, so nothing
                        // shows while it is unloaded or empty.
                        if (popular.isNotEmpty()) {
                            Text("Популярные продукты", color = textPrimary)
                            // Copies the per-100 g values into PickedProduct, which opens the
                            // portion dialog.
                            PopularProductsGrid(popular, { p ->
                                picked = PickedProduct(p.name, p.calories, p.protein, p.fat, p.carbs)
                            }, Modifier.weight(1f))
                        }
                    } else {
                        // Any other search state, such as idle or loading, shows nothing below the
                        // field.
                        when (val ss = searchState) {
                            is SearchState.Success -> SearchResultsList(ss.results, { r ->
                                picked = PickedProduct(r.name, r.calories, r.protein, r.fat, r.carbs)
                            }, Modifier.weight(1f))
                            is SearchState.Error -> Text(ss.message, color = textSecondary)
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    // confirmButton is empty, so an add happens only through ProductPortionContent's callback.
    // That callback hands calories, protein, fat, carbs, grams and meal to addProductToDiary.
    picked?.let { product ->
        AlertDialog(
            onDismissRequest = { picked = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { picked = null }) { Text("Отмена") } },
            text = {
                ProductPortionContent(product.name, product.calories, product.protein, product.fat, product.carbs) { kcal, p, f, c, grams, meal ->
                    viewModel.addProductToDiary(product.name, kcal, p, f, c, grams, meal)
                    // Clearing picked closes the dialog. product was captured by let, so the toast
                    // can still use its name.
                    picked = null
                    Toast.makeText(context, "«${product.name}» добавлено", Toast.LENGTH_SHORT).show()
                }
            },
        )
    }
}
