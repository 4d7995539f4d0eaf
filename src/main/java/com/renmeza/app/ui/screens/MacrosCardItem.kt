/*
 * Renders a lazy list item from a fixed norms value; it holds no state and passes no callbacks.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * MacrosCardItem - контент карточки распределения макронутриентов.
 */
internal class MacrosCardItem(
    private val norms: NutritionNorms
) {
    @Composable
    fun LazyItemScope.Content() {
        MacrosCard(norms)
    }
}
