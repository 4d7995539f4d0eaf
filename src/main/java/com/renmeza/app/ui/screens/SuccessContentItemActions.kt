/*
 * Draws the action buttons shown after a list of recognized food items, as the content of one lazy
 * list item. The class only holds the callbacks, the item list and the shared default meal type
 * state, so Actions must be called inside a LazyItemScope.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renmeza.app.data.network.FoodItemResponse

internal class SuccessContentItemActions(
    val onAddAll: (String) -> Unit,
    val onAddAnother: () -> Unit,
    val items: List<FoodItemResponse>,
    val onSaveToLibrary: (FoodItemResponse) -> Unit,
    val defaultMealType: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Actions() {
        Spacer(modifier = Modifier.height(16.dp))

        // Pass the current default meal type when adding all items
        Button(
            onClick = remember(onAddAll) { { onAddAll(defaultMealType.value) } },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF7D))
        ) {
            Text("Add All to Meal")
        }

        Spacer(modifier = Modifier.height(8.dp))

        Button(
            onClick = onAddAnother,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE8F5E9))
        ) {
            Text("Scan Another Meal")
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Save to Food Library (first recognized item)
        if (items.isNotEmpty()) {
            Button(
                onClick = remember(onSaveToLibrary, items) { { onSaveToLibrary(items.first()) } },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF5F5F5))
            ) {
                Text("Save to Library")
            }
        }

        Spacer(modifier = Modifier.height(80.dp))
    }
}
