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
) {
    /** The recognised phrase, as the sheet body shows it. */
    val text: String get() = originalText

    /** The totals with the summed weight; null when nothing was recognised. */
    val macros: VoiceMacros?
        get() = if (items.isEmpty()) null else VoiceMacros(
            calories = totalKcal,
            protein = totalProtein.toDouble(),
            fat = totalFat.toDouble(),
            carbs = totalCarbs.toDouble(),
            // The leading number of each weight label, e.g. "130 г (1 шт.)" counts 130.
            weight = items.sumOf { it.weightLabel.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 },
        )

    /** Each item with its calories and macros, for the per-item rows. */
    val itemsWithCalories: List<VoiceItemWithCalories>
        get() = items.map { VoiceItemWithCalories(it, VoiceItemMacros(it.kcal, it.protein, it.fat, it.carbs)) }
}

data class VoiceMacros(val calories: Int, val protein: Double, val fat: Double, val carbs: Double, val weight: Int)

data class VoiceItemMacros(val calories: Int, val protein: Float, val fat: Float, val carbs: Float)

data class VoiceItemWithCalories(val item: ParsedFoodItem, val macros: VoiceItemMacros)
