/*
 * Holds one ingredient as a name and an amount, both kept as display text.
 */
package com.renmeza.app.ui.viewmodels

data class TextIngredient(
    val name:   String,
    val amount: String
)
