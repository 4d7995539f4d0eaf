/*
 * Holds the editable profile, activity and goal as local Compose state, fills them from the view
 * model's Success state and sends them back on save. When a profile arrives, the first effect
 * copies its fields in and asks the view model for a plan. The plan's numbers become
 * NutritionNorms, which feed the goal, norms and macro cards. The weight comes preferably from the
 * view model's current weight, which the edit dialog also updates through recordCurrentWeight.
 * Save results surface as snackbars, and editingMetric records which value, if any, the edit
 * dialog is open for.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.PlanCalculationRequest
import com.renmeza.app.data.network.ProfileUpdateRequest
import com.renmeza.app.ui.components.getUnitsState
import com.renmeza.app.ui.components.kgToLbs
import com.renmeza.app.ui.components.lbsToKg
import com.renmeza.app.ui.viewmodels.ProfileUiState
import com.renmeza.app.ui.viewmodels.ProfileViewModel
import kotlin.math.roundToInt

/**
 * The profile: the account, body parameters, activity and goal (edited here and sent with
 * "Сохранить"), and the norms of the plan the server calculates for the saved profile. A weight
 * entered here is also recorded as today's weight. Logging out clears the session and calls
 * [onLogout].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onLogout: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    // Kept as the State object rather than unwrapped by delegation, because the account item below
    // receives the State itself.
    val uiState = viewModel.uiState.collectAsState()
    val currentWeight by viewModel.currentWeight.collectAsState()
    // The local copies start from defaults and are replaced only when a Success profile arrives.
    // Edits change them without reaching the server until Сохранить is pressed.
    val profile = remember { mutableStateOf(UserProfile()) }
    val activityLevel = remember { mutableStateOf(ActivityLevel.MODERATE) }
    val goalType = remember { mutableStateOf(GoalType.MAINTAIN) }
    // Non-null while the edit dialog is open for that metric. The dialog sets it back to null on
    // save or dismiss.
    val editingMetric = remember { mutableStateOf<MetricType?>(null) }
    val snackbarHost = remember { SnackbarHostState() }
    val units = getUnitsState()

    // Null while loading or on error. A null hides every card except the account card and logout.
    val success = uiState.value as? ProfileUiState.Success
    // A loaded (or freshly saved) profile fills the local copy, and its plan is requested.
    LaunchedEffect(success?.profile) {
        // Returns early when there is no Success or no nested profile data, leaving the local
        // state untouched.
        val data = success?.profile?.profile ?: return@LaunchedEffect
        // A missing server field keeps the local value, and weight prefers currentWeight over the
        // stored one. Gender is FEMALE only for the exact string female; anything else, null
        // included, becomes MALE.
        profile.value = profile.value.copy(
            height = data.height ?: profile.value.height,
            weight = currentWeight ?: data.weight ?: profile.value.weight,
            age = data.age ?: profile.value.age,
            gender = if (data.gender == "female") Gender.FEMALE else Gender.MALE
        )
        // Enum names are matched ignoring case, so moderate maps to MODERATE. An unknown or null
        // value falls back to MODERATE, and the goal likewise falls back to MAINTAIN.
        activityLevel.value = ActivityLevel.entries.firstOrNull { it.name.equals(data.activityLevel, ignoreCase = true) }
            ?: ActivityLevel.MODERATE
        goalType.value = GoalType.entries.firstOrNull { it.name.equals(data.goal, ignoreCase = true) } ?: GoalType.MAINTAIN
        // The plan request is built from the server profile's own values, with fixed fallbacks for
        // missing ones (30 years, 170 cm, 70 kg). It does not use the local edits or
        // currentWeight.
        viewModel.calculatePlan(
            PlanCalculationRequest(
                goal = data.goal ?: "maintain",
                gender = data.gender ?: "male",
                age = data.age ?: 30,
                height = data.height ?: 170f,
                weight = data.weight ?: 70f,
                targetWeight = data.targetWeight,
                pace = data.pace,
                activityLevel = data.activityLevel ?: "moderate",
                dietType = data.dietType ?: "balanced"
            )
        )
    }
    // Today's weight from the analytics summary, or the one just recorded here.
    LaunchedEffect(currentWeight) {
        // Runs whenever currentWeight changes and overwrites only the local weight. A null leaves
        // the weight as it is.
        currentWeight?.let { profile.value = profile.value.copy(weight = it) }
    }
    // Collected once for as long as the screen stays composed. showSnackbar suspends until the
    // snackbar is gone, so results are shown one after another.
    LaunchedEffect(Unit) {
        viewModel.saveResult.collect { result ->
            snackbarHost.showSnackbar(
                if (result.isSuccess) "Сохранено" else "Не удалось сохранить: ${result.exceptionOrNull()?.message}"
            )
        }
    }

    val plan = success?.plan
    // TDEE is recomputed from the plan's BMR and the currently selected activity, so picking
    // another activity changes the TDEE and goal rows before saving. For example, a bmr of 1600.4
    // with a multiplier of 1.55 gives 2481. goalKcal and the macros stay as the plan gave them,
    // and without a plan the NutritionNorms defaults are used.
    val norms = plan?.let {
        NutritionNorms(
            bmr = it.bmr.roundToInt(),
            tdee = (it.bmr * activityLevel.value.multiplier).roundToInt(),
            goalKcal = it.dailyKcal,
            proteinG = it.protein,
            fatG = it.fat,
            carbsG = it.carbs
        )
    } ?: NutritionNorms()

    Scaffold(
        topBar = { TopAppBar(title = { Text("Профиль", fontWeight = FontWeight.SemiBold) }) },
        snackbarHost = { SnackbarHost(snackbarHost) },
        containerColor = Color(0xFFF6F6F6)
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The account item is always present, so loading and errors stay visible. The other
            // items appear only with Success.
            item { with(UserProfileCardItem(uiState)) { Content() } }
            if (success != null) {
                item { with(ProfileCardItem(profile, editingMetric)) { Content() } }
                item { with(ActivityCardItem(activityLevel)) { Content() } }
                item { with(GoalCardItem(norms, goalType)) { Content() } }
                item { with(NormsCardItem(norms)) { Content() } }
                item { with(MacrosCardItem(norms)) { Content() } }
                item {
                    // Sends the local edits with enum names lower-cased, so MAINTAIN goes out as
                    // maintain. That matches the case-insensitive parsing above.
                    Button(
                        onClick = {
                            val p = profile.value
                            viewModel.updateProfile(
                                ProfileUpdateRequest(
                                    goal = goalType.value.name.lowercase(),
                                    gender = p.gender.name.lowercase(),
                                    age = p.age,
                                    height = p.height,
                                    weight = p.weight,
                                    activityLevel = activityLevel.value.name.lowercase()
                                )
                            )
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF7D))
                    ) { Text("Сохранить", fontWeight = FontWeight.SemiBold) }
                }
            }
            item {
                // tokenManager.clear() runs before onLogout, so the session is already cleared
                // when onLogout acts.
                TextButton(
                    onClick = {
                        viewModel.tokenManager.clear()
                        onLogout()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Выйти из аккаунта", color = Color(0xFFE53935)) }
            }
        }
    }

    // The dialog is composed only while editingMetric is set. A weight confirmed there reaches
    // recordCurrentWeight in kilograms.
    editingMetric.value?.let { metric ->
        MetricEditDialog(metric, profile, units.weightUnit, editingMetric) { kg -> viewModel.recordCurrentWeight(kg) }
    }
}

/**
 * Edits one value of the local profile. Height is entered in cm, age in years, weight in the chosen
 * weight unit (pounds are converted to kg); a new weight is also handed to [onWeight].
 */
@Composable
private fun MetricEditDialog(
    metric: MetricType,
    profile: MutableState<UserProfile>,
    weightUnit: String,
    editingMetric: MutableState<MetricType?>,
    onWeight: (Float) -> Unit
) {
    // p is the profile at composition time. The confirm handler copies from it, so only the edited
    // field changes.
    val p = profile.value
    // The initial text is height rounded to whole cm, age as is, or weight with one decimal.
    // Weight is first converted to pounds when the unit is lbs.
    val (title, suffix, initial) = when (metric) {
        MetricType.HEIGHT -> Triple("Рост", "см", p.height.roundToInt().toString())
        MetricType.AGE -> Triple("Возраст", "лет", p.age.toString())
        MetricType.WEIGHT -> if (weightUnit == "lbs") {
            Triple("Вес", "фунты", "%.1f".format(kgToLbs(p.weight.toDouble())))
        } else {
            Triple("Вес", "кг", "%.1f".format(p.weight))
        }
    }
    // The text has no remember key, so it starts from initial once and then follows typing. The
    // dialog leaves composition when closed, so each opening starts afresh.
    var text by remember { mutableStateOf(initial) }
    // A comma is accepted as the decimal separator, which %.1f can produce in some locales. Blank,
    // unparsable, zero or negative text gives null, which disables Сохранить.
    val value = text.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
    val close = { editingMetric.value = null }
    AlertDialog(
        onDismissRequest = close,
        title = { Text(title, fontWeight = FontWeight.SemiBold) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                suffix = { Text(suffix) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
        },
        confirmButton = {
            TextButton(
                enabled = value != null,
                onClick = {
                    val v = value ?: return@TextButton
                    profile.value = when (metric) {
                        // Height is stored in cm exactly as typed, without rounding.
                        MetricType.HEIGHT -> p.copy(height = v)
                        // Age is rounded to whole years, so 30.6 becomes 31.
                        MetricType.AGE -> p.copy(age = v.roundToInt())
                        MetricType.WEIGHT -> {
                            // Pounds are turned into kg before both the callback and the local
                            // copy, so the profile always holds kilograms.
                            val kg = if (weightUnit == "lbs") lbsToKg(v.toDouble()).toFloat() else v
                            onWeight(kg)
                            p.copy(weight = kg)
                        }
                    }
                    close()
                }
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = close) { Text("Отмена") } }
    )
}
