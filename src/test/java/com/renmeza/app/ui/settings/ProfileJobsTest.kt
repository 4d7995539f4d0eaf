package com.renmeza.app.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.ui.components.cmToFtIn
import com.renmeza.app.ui.components.formatEnergy
import com.renmeza.app.ui.components.formatWeight
import com.renmeza.app.ui.components.kcalToKj
import com.renmeza.app.ui.components.kgToLbs
import com.renmeza.app.ui.components.kjToKcal
import com.renmeza.app.ui.components.lbsToKg
import com.renmeza.app.ui.screens.ProfileScreen
import com.renmeza.app.ui.screens.UnitsScreen
import com.renmeza.app.ui.viewmodels.ProfileUiState
import com.renmeza.app.ui.viewmodels.ProfileViewModel
import com.renmeza.app.ui.viewmodels.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J42-J44 through ProfileScreen, UnitsScreen and their view models against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private lateinit var profile: ProfileViewModel
    private lateinit var settings: SettingsViewModel

    @Before fun setUp() {
        SettingsTestEnv.signUp()
        profile = HiltJoin.viewModel(ProfileViewModel::class.java)
        settings = HiltJoin.viewModel(SettingsViewModel::class.java)
        SettingsTestEnv.seed(compose.activity, profile, settings)
    }

    private fun waitText(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun editValue(row: String, value: String) {
        compose.onNodeWithText(row).performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(value)
        compose.onNode(hasText("Сохранить") and hasAnyAncestor(isDialog())).performClick()
    }

    /** J42: edits go to the server with "Сохранить", and the norms are the plan for the saved profile. */
    @Test fun editProfileAndSeeNorms() {
        compose.setContent { ProfileScreen(onLogout = {}) }
        waitText("Параметры")
        editValue("Возраст", "40")
        compose.onNodeWithText("Высокая активность").performScrollTo().performClick()
        compose.onNodeWithText("Сохранить").performScrollTo().performClick()
        val saved = HiltJoin.await {
            (profile.uiState.value as? ProfileUiState.Success)?.takeIf { it.profile.profile?.age == 40 && it.plan != null }
        }
        assertEquals("active", saved.profile.profile?.activityLevel)
        waitText(formatEnergy(saved.plan!!.dailyKcal, "kcal"))
    }

    /** J43: a weight entered on the profile is today's weight entry. */
    @Test fun todaysWeightFromProfile() {
        compose.setContent { ProfileScreen(onLogout = {}) }
        waitText("Параметры")
        editValue("Вес", "81.5")
        assertEquals(81.5f, HiltJoin.await { profile.currentWeight.value?.takeIf { it == 81.5f } })
        profile.loadCurrentWeight()
        assertEquals(81.5f, HiltJoin.await { profile.currentWeight.value?.takeIf { it == 81.5f } })
    }

    /** J44: pounds chosen on the units screen show on the profile, and a weight typed in pounds is kept in kg. */
    @Test fun unitsShownConverted() {
        var screen by mutableStateOf("units")
        compose.setContent { if (screen == "units") UnitsScreen(onBack = {}) else ProfileScreen(onLogout = {}) }
        compose.onNodeWithText("фунты").performClick()
        HiltJoin.await { settings.unitsState.value.weightUnit.takeIf { it == "lbs" } }
        screen = "profile"
        waitText("Параметры")
        editValue("Вес", "176.4")
        val kg = HiltJoin.await { profile.currentWeight.value?.takeIf { it != 0f && it in 79f..81f } }
        waitText(formatWeight(kg.toDouble(), "lbs"))
    }

    /** Conversion both ways: weight, energy and height, and the display helpers per unit. */
    @Test fun unitConversionBothWays() {
        assertEquals(154, kgToLbs(70.0).toInt())
        assertEquals(70.0, lbsToKg(kgToLbs(70.0)), 1e-9)
        assertEquals(418, kcalToKj(100))
        assertEquals(99, kjToKcal(418))
        assertEquals("5'10\"", cmToFtIn(180.0))
        assertEquals("154 фунтов", formatWeight(70.0, "lbs"))
        assertEquals("70 кг", formatWeight(70.0, "kg"))
        assertEquals("8368 кДж", formatEnergy(2000, "kJ"))
    }
}
