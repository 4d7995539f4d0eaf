package com.renmeza.app.ui.components

/**
 * One ingredient line of a recognised dish; amount is display text such as "50 г".
 */
data class Ingredient(
    val name: String,
    val amount: String,
)
