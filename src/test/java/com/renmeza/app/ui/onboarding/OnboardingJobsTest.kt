/*
 * Runs onboarding on a fresh install (signedIn = false) through MainActivity. The first test
 * answers the whole questionnaire, which yields a guest session and a try-now photo, and ends by
 * registering. The second checks the goal card for a gain. The third signs in from the splash with
 * an account registered directly on the server. Outcomes are read from the TokenManager, from
 * OnboardingPrefs.COMPLETED in the app's DataStore, and from the profile the server saved.
 */
package com.renmeza.app.ui.onboarding

import android.graphics.Color
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import com.renmeza.app.ui.navigation.DataStoreEntryPoint
import com.renmeza.app.ui.navigation.OnboardingPrefs
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import host.Device
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A new phone: onboarding from the splash, the try-now photo, registration and sign-in from onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = false)

    private val device = Device(compose)
    private val tokens get() = EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager()
    /**
     * Reads the first emitted preferences. The result is null when the flag was never written, so
     * assertEquals(true, …) tells unset apart from set.
     */
    private fun completed() = runBlocking {
        EntryPointAccessors.fromApplication(AppHost.app, DataStoreEntryPoint::class.java).dataStore().data.first()[OnboardingPrefs.COMPLETED]
    }

    /**
     * A new phone lands on the splash; a guest session; the questionnaire to the plan OnboardingState
     * computes; try-now (the gallery hands over a photo, the server recognises it); and registration saves
     * the profile on the server, then the diary.
     */
    @Test fun newUserAnswersTriesAPhotoAndRegisters() {
        device.waitFor("Войти").click("Начать")
        device.click("Звучит хорошо").click("Логично")
        device.click("Мужской").click("Продолжить")           // gender
        device.click("Продолжить").click("Продолжить")        // birth date, height and weight: the wheels' defaults
        device.click("Похудеть").click("Продолжить")          // goal
        device.click("Продолжить")                            // target weight: the ruler's default
        device.click("Умеренно активный").click("Продолжить") // activity
        device.click("Отлично!")                              // goal evaluation
        device.click("Быстро").click("Продолжить")            // pace
        device.click("Кето").click("Продолжить")              // diet
        device.click("Нет времени").click("Продолжить")       // barriers
        device.click("Здоровье").click("Продолжить")          // reasons
        device.click("Kali решит это").click("Выглядит отлично")
        // The questionnaire alone leaves a guest token, before any account exists.
        assertTrue(tokens.isGuest && tokens.hasToken)

        // Try-now: the gallery picker answers with a photo of a dish.
        device.click("Выбрать из галереи").photo(Color.rgb(200, 120, 40))
        // An enabled "Продолжить" means the photo was recognised; the 15 s covers the server round
        // trip.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Продолжить") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(device.shows("Итого"))
        // Stopping the compose clock keeps the 2 s step on screen, so the check at 1 s sees it.
        // The clock is released again afterwards.
        compose.mainClock.autoAdvance = false // the calculating step moves on by itself after 2 s
        device.click("Продолжить")
        compose.mainClock.advanceTimeBy(1_000)
        assertTrue(device.shows("Составляем ваш план"))
        assertFalse(device.shows("‹"))        // it hides its back button: there is no way back from it
        compose.mainClock.autoAdvance = true

        device.waitFor("Всё рассчитано!")
        // Fields left out, including goal and body measures, take OnboardingState's defaults. The
        // check below holds only while these match the screens' defaults and the chosen goal.
        val plan = OnboardingState(gender = Gender.MALE, activity = Activity.MODERATE, pace = Pace.FAST,
            diet = setOf("Кето"), barriers = setOf("Нет времени"), reasons = setOf("Здоровье"))
        listOf(plan.dailyKcal, plan.dailyProteinG, plan.dailyFatG, plan.dailyCarbsG).forEach { assertTrue("$it", device.shows("$it")) }
        assertTrue(device.shows("${plan.weeksToGoal} недель"))

        device.click("Отлично, поехали!").click("Начать вести дневник")
        // Eight random characters keep the address unused on a server that outlives the run.
        val email = "n${UUID.randomUUID().toString().take(8)}@example.com"
        device.type("Email", email).type("Пароль", AppHost.PASSWORD).clickAndSettle("Создать аккаунт", until = "Настройки")
        assertTrue(tokens.isLoggedIn)
        assertEquals(true, completed())
        // The server stores each answer as a code: Мужской is "male", Похудеть "lose", Умеренно
        // активный "moderate", Кето "keto".
        val profile = JSONObject(AppHost.serverGet("user/profile")).getJSONObject("profile")
        assertEquals("male", profile.getString("gender"))
        assertEquals("lose", profile.getString("goal"))
        assertEquals("moderate", profile.getString("activity_level"))
        assertEquals("keto", profile.getString("diet_type"))
    }

    /** The questionnaire with a gain: the goal evaluation's card shows the gain its headline names. */
    @Test fun gainGoalShowsItsTargetAsAGain() {
        device.waitFor("Войти").click("Начать")
        device.click("Звучит хорошо").click("Логично")
        device.click("Мужской").click("Продолжить").click("Продолжить")
        // The weight is set to 66 kg. The target ruler's default of 68 kg then gives a gain of 68
        // − 66 = 2, which the card must show as "Плюс 2" and "+2 кг".
        device.click("72 кг").click("69 кг").click("66 кг").click("Продолжить") // 66 kg, under the ruler's 68
        device.click("Набрать массу").click("Продолжить")
        device.click("Продолжить")
        device.click("Умеренно активный").click("Продолжить")
        device.waitFor("отличная цель")
        assertTrue(device.shows("Плюс 2") && device.shows("+2 кг к"))
    }

    /** Onboarding's login step: an account made on another phone signs in from the splash, then the diary. */
    @Test fun signInFromTheSplash() {
        val email = "l${UUID.randomUUID().toString().take(8)}@example.com"
        // The account is created over the server API only, so the app has no local trace of it.
        AppHost.serverCall("POST", "auth/register", JSONObject().put("email", email).put("password", AppHost.PASSWORD).toString())
        device.waitFor("Начать").click("Войти")
        device.type("Email", email).type("Пароль", AppHost.PASSWORD).clickAndSettle("Войти", until = "Настройки")
        assertTrue(tokens.isLoggedIn)
        // Signing in from the splash also marks onboarding as completed.
        assertEquals(true, completed())
    }
}
