/*
 * Turns values held in kilograms, kilocalories, centimetres and grams into display strings in the
 * unit named by a string code ("lbs", "kJ" or "ft"). Any other code falls back to the metric form.
 * Results are cut toward zero by toInt rather than rounded. getUnitsState reads the current units
 * from the settings view model during composition.
 */
package com.renmeza.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.viewmodels.SettingsViewModel
import com.renmeza.app.ui.viewmodels.UnitsState

fun kgToLbs(kg: Double): Double = kg * 2.20462

fun lbsToKg(lbs: Double): Double = lbs / 2.20462

/**
 * Truncates the result, so 100 kcal gives 418 kJ rather than 418.4.
 */
fun kcalToKj(kcal: Int): Int = (kcal * 4.184).toInt()

fun kjToKcal(kj: Int): Int = (kj / 4.184).toInt()

fun cmToFtIn(cm: Double): String {
    val totalInches = cm / 2.54
    val feet = totalInches.toInt() / 12
    // For example, 180 cm is 70.87 in, which gives 5 feet and 10 inches, shown as 5'10".
    val inches = (totalInches % 12).toInt()
    return "$feet'$inches\""
}

@Composable
fun getUnitsState(
    viewModel: SettingsViewModel = hiltViewModel()
): UnitsState {
    return viewModel.unitsState.collectAsState().value
}

fun formatWeight(value: Double, unit: String): String = when (unit) {
    "lbs" -> "${kgToLbs(value).toInt()} фунтов"
    else -> "${value.toInt()} кг"
}

fun formatWeightShort(value: Double, unit: String): String = when (unit) {
    "lbs" -> "${kgToLbs(value).toInt()} lb"
    else -> "${value.toInt()} кг"
}

fun formatEnergy(value: Int, unit: String): String = when (unit) {
    "kJ" -> "${kcalToKj(value)} кДж"
    else -> "$value ккал"
}

fun formatEnergyShort(value: Int, unit: String): String = when (unit) {
    "kJ" -> "${kcalToKj(value)} kJ"
    else -> "$value kcal"
}

fun formatHeight(value: Double, unit: String): String = when (unit) {
    "ft" -> cmToFtIn(value)
    else -> "${value.toInt()} см"
}

fun convertCaloriesDisplay(value: Int, energyUnit: String): String = when (energyUnit) {
    "kJ" -> "${kcalToKj(value)} кДж"
    else -> "$value ккал"
}

fun convertPortionDisplay(grams: Double, weightUnit: String): String = when (weightUnit) {
    "lbs" -> "${(grams / 28.3495).toInt()} oz"
    else -> "${grams.toInt()} г"
}
