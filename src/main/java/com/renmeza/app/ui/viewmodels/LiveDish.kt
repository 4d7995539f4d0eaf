/*
 * One recognized dish row: position, name, weight text, calories and confidence.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.repository.TextConfidence

data class LiveDish(
    val index: Int,
    val name: String,
    val weight: String,
    val kcal: Int,
    val confidence: TextConfidence
)
