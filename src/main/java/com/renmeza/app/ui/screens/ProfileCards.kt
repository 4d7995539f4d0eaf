/*
 * Draws the profile screen's cards from plain values and callbacks: the account header driven by
 * ProfileUiState, body parameters with gender chips, activity and goal pickers, the energy norms
 * and the macro shares. Every card except the account one sits in ProfileSection and lists values
 * through ValueRow or choices through OptionRow. The cards keep no state of their own. A tap only
 * calls back, so the caller owns the profile, activity and goal, and must pass a changed value
 * back in before a selection moves. Energy, height and weight are formatted in the units that
 * getUnitsState returns on each composition.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.components.formatEnergy
import com.renmeza.app.ui.components.formatHeight
import com.renmeza.app.ui.components.formatWeight
import com.renmeza.app.ui.components.getUnitsState
import com.renmeza.app.ui.viewmodels.ProfileUiState

/**
 * Palette shared by the cards. Green marks selected chips and radio buttons, and the avatar.
 */
private val ProfileGreen = Color(0xFF4CAF7D)
private val ProfileInk = Color(0xFF1A1A1A)
private val ProfileGray = Color(0xFF8A8A8A)

/**
 * Shared frame of the cards. The content runs inside a padded Column under the title, so its
 * children stack top to bottom.
 */
@Composable
private fun ProfileSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = ProfileInk)
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}

/**
 * Label on the left, value on the right. The row is clickable only when onClick is given, so
 * read-only rows take no taps.
 */
@Composable
private fun ValueRow(label: String, value: String, onClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, fontSize = 14.sp, color = ProfileGray)
        Text(value, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = ProfileInk)
    }
}

/** The account the profile belongs to; loading and errors of the profile show here. */
@Composable
internal fun UserProfileCard(state: ProfileUiState) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only Success draws the avatar and account lines. Loading shows a spinner and Error
            // shows its message, both in this same row.
            when (state) {
                is ProfileUiState.Loading -> CircularProgressIndicator(color = ProfileGreen)
                is ProfileUiState.Error -> Text(state.message, color = Color(0xFFE53935), fontSize = 14.sp)
                is ProfileUiState.Success -> {
                    Box(
                        modifier = Modifier.size(48.dp).clip(CircleShape).background(ProfileGreen.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The avatar letter is the first character of the email, upper-cased. An
                        // empty email leaves the circle blank.
                        Text(
                            state.profile.email.take(1).uppercase(),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            color = ProfileGreen
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(state.profile.email, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = ProfileInk)
                        // Shows at most the first ten characters of createdAt. A shorter string is
                        // shown whole.
                        Text("С нами с ${state.profile.createdAt.take(10)}", fontSize = 12.sp, color = ProfileGray)
                    }
                }
            }
        }
    }
}

/** Height, weight and age in the chosen units (a tap asks to edit one), and the gender. */
@Composable
internal fun ProfileCard(
    profile: UserProfile,
    onHeightClick: () -> Unit,
    onWeightClick: () -> Unit,
    onAgeClick: () -> Unit,
    onGenderChange: (Gender) -> Unit
) {
    // Units are read on every composition, so a change of unit setting re-formats height, weight
    // and the energies.
    val units = getUnitsState()
    ProfileSection("Параметры") {
        // Height and weight go to the formatters as Double. A tap on a row only reports which
        // value to edit.
        ValueRow("Рост", formatHeight(profile.height.toDouble(), units.heightUnit), onHeightClick)
        ValueRow("Вес", formatWeight(profile.weight.toDouble(), units.weightUnit), onWeightClick)
        // Age is shown as the raw number of years, with no unit conversion.
        ValueRow("Возраст", "${profile.age} лет", onAgeClick)
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one chip per Gender entry, and the selected chip is the one equal to
            // profile.gender. Any entry other than MALE gets the female label.
            Gender.entries.forEach { gender ->
                FilterChip(
                    selected = profile.gender == gender,
                    onClick = { onGenderChange(gender) },
                    label = { Text(if (gender == Gender.MALE) "Мужской" else "Женский") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ProfileGreen,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }
    }
}

/**
 * The row and the radio button share onClick, so tapping the text selects too. The text column
 * takes the remaining width through weight(1f).
 */
@Composable
private fun OptionRow(selected: Boolean, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick, colors = RadioButtonDefaults.colors(selectedColor = ProfileGreen))
        Spacer(Modifier.width(4.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = ProfileInk)
            Text(subtitle, fontSize = 12.sp, color = ProfileGray)
        }
    }
}

@Composable
internal fun ActivityCard(level: ActivityLevel, onLevelChange: (ActivityLevel) -> Unit) {
    ProfileSection("Активность") {
        // Selection is by equality with level. Tapping an option only reports it, and the check
        // moves once the caller passes the new level back.
        ActivityLevel.entries.forEach { option ->
            OptionRow(option == level, option.label, option.description) { onLevelChange(option) }
        }
    }
}

/** Each goal with the daily energy it gives: TDEE plus the goal's offset. */
@Composable
internal fun GoalCard(norms: NutritionNorms, currentGoal: GoalType, onGoalChange: (GoalType) -> Unit) {
    val units = getUnitsState()
    ProfileSection("Цель") {
        // The subtitle is the energy of that goal. For example, a tdee of 2200 with a goal offset
        // of -500 shows 1700 kcal before unit formatting.
        GoalType.entries.forEach { goal ->
            OptionRow(goal == currentGoal, goal.label, formatEnergy(norms.tdee + goal.deltaKcal, units.energyUnit)) {
                onGoalChange(goal)
            }
        }
    }
}

/** Protein, fat and carbs in grams, with their share of the energy (4, 9 and 4 kcal per gram). */
@Composable
internal fun MacrosCard(norms: NutritionNorms) {
    // Energy is rebuilt from the grams, so the shares are of the macros' own total. For example,
    // 100 g protein, 70 g fat and 250 g carbs give 400 + 630 + 1000 = 2030 kcal.
    val kcal = norms.proteinG * 4 + norms.fatG * 9 + norms.carbsG * 4
    // The percent is an integer and truncated: 400 * 100 / 2030 = 19, 630 gives 31 and 1000 gives
    // 49, so the three can sum below 100. Zero energy gives 0% rather than dividing by zero.
    fun share(part: Int) = if (kcal > 0) part * 100 / kcal else 0
    ProfileSection("Белки, жиры, углеводы") {
        ValueRow("Белки", "${norms.proteinG} г · ${share(norms.proteinG * 4)}%")
        ValueRow("Жиры", "${norms.fatG} г · ${share(norms.fatG * 9)}%")
        ValueRow("Углеводы", "${norms.carbsG} г · ${share(norms.carbsG * 4)}%")
    }
}

/**
 * Shows bmr, tdee and goalKcal exactly as the norms hold them, each formatted in the chosen energy
 * unit. Nothing is recomputed here.
 */
@Composable
internal fun NormsCard(norms: NutritionNorms) {
    val units = getUnitsState()
    ProfileSection("Нормы") {
        ValueRow("Базовый обмен (BMR)", formatEnergy(norms.bmr, units.energyUnit))
        ValueRow("Расход за день (TDEE)", formatEnergy(norms.tdee, units.energyUnit))
        ValueRow("Норма на день", formatEnergy(norms.goalKcal, units.energyUnit))
    }
}
