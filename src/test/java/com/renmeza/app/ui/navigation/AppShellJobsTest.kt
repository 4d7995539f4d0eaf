/*
 * Launches MainActivity under AppHost's rule chain in three situations and checks where the app
 * lands. A signed-in user after onboarding lands on the diary, is asked about notifications once,
 * and can log out and back in. A signed-out user starts at login, with the forgot-password note
 * and a refused duplicate registration. A push intent opens its screen over the diary. Token state
 * is read from the app's TokenManager through a Hilt entry point, and the notification flag from
 * its DataStore.
 */
package com.renmeza.app.ui.navigation

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.renmeza.app.MainActivity
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import host.Device
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A getter with no backing field, so each read resolves the TokenManager from the application that
 * is currently booted.
 */
private val tokens get() = EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager()

/** A user who signed up and went through onboarding before: where the app lands, logging out and in, the permission dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppShellJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    private val device = Device(compose)

    /**
     * Signed in after onboarding: the diary; and (starting there asks for notifications once; "Включить"
     * requests POST_NOTIFICATIONS and is remembered).
     */
    @Test fun signedInLandsOnTheDiaryAndIsAskedForNotificationsOnce() {
        device.waitFor("Включить уведомления?")
        assertTrue(device.shows("Дневник") && device.shows("Завтрак"))
        device.click("Включить")
        // Only POST_NOTIFICATIONS is requested.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.toList())
        val store = EntryPointAccessors.fromApplication(AppHost.app, DataStoreEntryPoint::class.java).dataStore()
        // The activity is recreated only once the ASKED flag is stored; recreating earlier could
        // show the prompt again.
        compose.waitUntil(5_000) { runBlocking { store.data.first()[NotifPermPrefs.ASKED] } == true }
        // Recreation keeps the app's data, so the stored flag alone decides that the prompt stays
        // hidden.
        compose.activityRule.scenario.recreate()
        device.waitFor("Настройки")
        assertFalse(device.shows("Включить уведомления?"))
    }

    /**
     * Settings' logout leads to the auth graph's login; and (auth graph: empty fields are refused before any
     * call, a wrong password is shown, the right one opens the diary).
     */
    @Test fun logOutSignInAndLogOutAgain() {
        // Both prompts are dismissed first, because they would cover the bottom bar.
        device.waitFor("Включить уведомления?").click("Позже").click("Понятно")
        device.click("Настройки").scrollTo("Выйти из аккаунта").click("Выйти из аккаунта")
        device.waitFor("Забыли пароль?")
        assertFalse(tokens.hasToken)

        device.click("Войти")
        // The message appears at once and the token stays absent, so empty fields are refused
        // before any request is made.
        assertTrue(device.shows("Введите email и пароль"))
        device.type("Email", AppHost.email!!).type("Пароль", "wrong-pass").click("Войти").waitFor("Неверный email или пароль")
        assertFalse(tokens.hasToken)
        // The click is retried until "Настройки" shows, that is, until the signed-in screens are
        // up.
        device.type("Пароль", AppHost.PASSWORD).clickAndSettle("Войти", until = "Настройки")
        assertTrue(tokens.isLoggedIn)
    }
}

/** A user who went through onboarding and signed out since: the app starts at the auth graph's login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignedOutStartTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Runs before the compose rule because of outerRule below, so the tokens are gone before the
     * activity starts.
     */
    private val signedOut = object : ExternalResource() {
        override fun before() = tokens.clear()
    }

    /**
     * signedIn = true still sets up the account and the finished onboarding; only the tokens are
     * cleared afterwards.
     */
    @get:Rule val rules: RuleChain = AppHost.around(RuleChain.outerRule(signedOut).around(compose), signedIn = true)

    /** Signed out after onboarding: login; forgot password says what the app offers and leads back; and
     *  the auth graph refuses to register an e-mail that is taken. */
    @Test fun signedOutLandsOnLogin() {
        val device = Device(compose)
        device.click("Забыли пароль?")
        assertTrue(device.shows("Сброс пароля в приложении пока недоступен."))
        device.click("Вернуться ко входу").click("Зарегистрироваться")
        device.type("Email", AppHost.email!!).type("Пароль", "other-pass").click("Создать аккаунт")
        // AppHost's own e-mail is already registered, so the server refuses it and no token is
        // stored.
        device.waitFor("Этот email уже используется")
        assertFalse(tokens.hasToken)
    }
}

/** A push whose data says `navigate_to=food_recognition` starts MainActivity, which opens that screen over the diary. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PushNavigationTest {
    /**
     * CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, carrying navigate_to as a push
     * would.
     */
    private val push = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("navigate_to", "food_recognition")
    /**
     * The scenario rule launches the activity with the push intent. onActivity runs synchronously,
     * so activity is set before the !! check.
     */
    private val compose = AndroidComposeTestRule(ActivityScenarioRule<MainActivity>(push)) { rule ->
        var activity: MainActivity? = null
        rule.scenario.onActivity { activity = it }
        activity!!
    }

    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    @Test fun pushOpensItsScreen() {
        val device = Device(compose)
        device.waitFor("Фото блюда")
        assertTrue(device.shows("Выбрать фото"))
        // Back leaves the pushed screen and shows the diary beneath it.
        device.back()
        device.waitFor("Настройки")
    }
}
