package com.renmeza.app.ui.components

/**
 * Totals are stored as given, never recomputed from items.
 */
data class VoiceRecognitionResult(
    val originalText: String,
    val items: List<ParsedFoodItem>,
    val totalKcal: Int,
    val totalProtein: Float,
    val totalFat: Float,
    val totalCarbs: Float
)
