/*
 * Holds fixed Compose colours as constants on an internal object, so they can be read only within
 * this module and need no construction or state.
 */
package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color

internal object MealColors {
    // Иконки и заголовки приёмов пищи
    val BreakfastIcon  = Color(0xFFF5A523)
    val BreakfastLabel = Color(0xFFE09420)
    val LunchIcon      = Color(0xFF4CAD72)
    val LunchLabel     = Color(0xFF3A9D60)
    val DinnerIcon     = Color(0xFF8B7FD4)
    val DinnerLabel    = Color(0xFF7A6FC4)
    val SnackIcon      = Color(0xFF4A90D9)
    val SnackLabel     = Color(0xFF3A80C9)

    // КБЖУ и точки
    val Kcal    = Color(0xFF7C8490)
    /**
     * Protein, Fat and Carbs reuse the exact values of LunchIcon, BreakfastIcon and DinnerIcon, so
     * changing only one side breaks that match.
     */
    val Protein = Color(0xFF4CAD72)
    val Fat     = Color(0xFFF5A523)
    val Carbs   = Color(0xFF8B7FD4)
    val Bullet  = Color(0xFFC8CBD0)

    // Текст и иконки UI
    val Ink         = Color(0xFF1A1A2E)
    val SubGray     = Color(0xFF9AA0AC)
    val BadgeBg     = Color(0xFFF4F5F6)
    val PhotoBg     = Color(0xFFF0F1F2)
    val EmptyTxt    = Color(0xFFB0B4BB)
    val HintTxt     = Color(0xFFC4C7CC)
    /**
     * AddBtnBg has the same value as PhotoBg, and Chevron the same as Bullet.
     */
    val AddBtnBg    = Color(0xFFF0F1F2)
    val Chevron     = Color(0xFFC8CBD0)
}
