/*
 * Lets the user pick a portion and a meal for a scanned product and add it to the diary through
 * FoodViewModel. ProductPortionContent takes the input first; once its callback fires, the screen
 * switches for good to a result line and a Готово button that calls onBack. The result line reads
 * the view model's shared recognition state, so an Error there is shown in red instead of the
 * success message.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel

/**
 * A scanned product (values per 100 g) is added to the diary with a chosen portion and meal.
 */
@Composable
fun AddProductToDiaryScreen(
    onBack: () -> Unit,
    productName: String,
    calories: Float,
    protein: Float,
    fat: Float,
    carbs: Float,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    // Collected throughout, but read only after the entry was sent.
    val state by viewModel.state.collectAsState()
    // Set once the entry was sent; the diary add reports failures through the recognition state.
    var added by remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Добавить продукт") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Назад") } },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (!added) {
                // The callback's figures and meal are forwarded unchanged, together with the
                // product name given to this screen.
                ProductPortionContent(productName, calories, protein, fat, carbs) { kcal, p, f, c, grams, meal ->
                    viewModel.addProductToDiary(productName, kcal, p, f, c, grams, meal)
                    // Flipping the flag after the call removes the portion form, so the same entry
                    // cannot be sent twice from this screen.
                    added = true
                }
            } else {
                // Every state other than Error, including one not yet finished, shows the success
                // text.
                val error = state as? FoodRecognitionState.Error
                Text(
                    error?.message ?: "✓ «$productName» добавлен в дневник",
                    color = if (error != null) Color(0xFFE53935) else ActiveGreen,
                    fontSize = 16.sp,
                )
                // Both the top bar arrow and this button leave through onBack.
                Button(
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
                ) { Text("Готово", color = Color.White) }
            }
        }
    }
}
