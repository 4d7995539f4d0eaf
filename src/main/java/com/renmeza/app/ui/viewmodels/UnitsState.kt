/*
 * Holds the chosen units as plain strings, defaulting to kg, kcal and cm.
 */
package com.renmeza.app.ui.viewmodels

data class UnitsState(
    val weightUnit: String = "kg",
    val energyUnit: String = "kcal",
    val heightUnit: String = "cm"
)
