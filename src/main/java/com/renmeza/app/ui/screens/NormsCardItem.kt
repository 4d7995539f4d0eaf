/*
 * Passes a fixed norms value straight to its card as a lazy list item, with no state or callbacks.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * NormsCardItem - контент карточки с расчетными нормами.
 */
internal class NormsCardItem(
    private val norms: NutritionNorms
) {
    @Composable
    fun LazyItemScope.Content() {
        NormsCard(norms)
    }
}
