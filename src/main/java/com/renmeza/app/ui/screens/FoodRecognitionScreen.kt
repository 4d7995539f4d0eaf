/*
 * Lets the user pick a gallery image, hands its URI to the food view model for recognition and
 * renders the screen from the view model's state. A loading state opens a processing sheet, and
 * success lists the recognised items. Each item can be added on its own, or its values passed to
 * the recipe form, and a single button adds them all. One local mealType serves every row and the
 * add-all button. Reaching AddedToDiary resets the state and navigates to the diary.
 */
package com.renmeza.app.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.renmeza.app.ui.components.PhotoProcessingBottomSheet
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel

/**
 * Фото из галереи: блюда на снимке распознаются; каждое можно добавить в дневник или перенести в
 * форму нового рецепта, либо добавить все сразу в выбранный приём пищи.
 */
@Composable
fun FoodRecognitionScreen(
    onBack: () -> Unit,
    onNavigateToDiary: () -> Unit,
    onLogFoodToRecipes: (foodName: String, calories: Int, protein: Float, fat: Float, carbs: Float, portionGrams: Float) -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    // Shared by every row and the add-all button, so choosing a meal on one row changes it for all
    // of them. Starts as "lunch".
    var mealType by remember { mutableStateOf("lunch") }

    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A cancelled picker (null) leaves the screen as it was.
        if (uri != null) {
            imageUri = uri
            // The URI is kept for the preview and the processing sheet, and recognition starts at
            // once.
            viewModel.recognizeImage(uri)
        }
    }

    // Keyed on state, so the effect reruns on each state change. The state is reset before
    // navigating, so the view model no longer holds AddedToDiary when the diary opens.
    LaunchedEffect(state) {
        if (state is FoodRecognitionState.AddedToDiary) {
            viewModel.resetState()
            onNavigateToDiary()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Фото блюда") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Назад") } },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            imageUri?.let {
                AsyncImage(it, null, Modifier.fillMaxWidth().height(180.dp), contentScale = ContentScale.Crop)
            }
            // The local s lets the branches use Success's response and Error's message through
            // smart casts.
            when (val s = state) {
                is FoodRecognitionState.Success -> {
                    val items = s.response.items
                    // weight(1f) gives the list the space left over, which keeps the add-all
                    // button below it on screen however long the list is.
                    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(items.size) { index ->
                            val item = items[index]
                            FoodItemRow(
                                item = item,
                                defaultMealType = mealType,
                                onMealTypeChange = { mealType = it },
                                onAdd = {
                                    viewModel.addItemToDiary(item, mealType)
                                    Toast.makeText(context, "«${item.name}» добавлено", Toast.LENGTH_SHORT).show()
                                },
                            )
                            // The item's values go to the recipe form unscaled, and mealType is
                            // not included.
                            TextButton(onClick = {
                                onLogFoodToRecipes(item.name, item.calories, item.protein, item.fat, item.carbs, item.portionGrams)
                            }) { Text("Сохранить как рецепт", color = ActiveGreen) }
                        }
                    }
                    // Disabled when recognition returned no items. Otherwise every item is added
                    // with the current mealType.
                    Button(
                        onClick = { viewModel.addAllItemsToDiary(mealType) },
                        enabled = items.isNotEmpty(),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
                    ) { Text("Добавить всё в дневник", color = Color.White) }
                }
                is FoodRecognitionState.AddingAll, is FoodRecognitionState.AddingItem, is FoodRecognitionState.AddedToDiary ->
                    LoadingContent("Добавляем в дневник...")
                else -> {
                    // Any other state, such as an error, offers the picker again. The state is
                    // reset before launching it, so an old error clears even if the picker is
                    // cancelled.
                    if (s is FoodRecognitionState.Error) Text(s.message, color = Color(0xFFE53935))
                    Button(
                        onClick = { viewModel.resetState(); galleryLauncher.launch("image/*") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
                    ) { Text(if (imageUri == null) "Выбрать фото" else "Выбрать другое фото", color = Color.White) }
                }
            }
        }
    }

    // The sheet is drawn outside the Scaffold while recognition runs. Dismissing it resets the
    // state and forgets the image, which returns the screen to the plain "Выбрать фото" button.
    if (state is FoodRecognitionState.Loading) {
        PhotoProcessingBottomSheet(imageUri, onDismiss = { viewModel.resetState(); imageUri = null })
    }
}
