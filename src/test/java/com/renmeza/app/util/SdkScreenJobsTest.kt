/*
 * Launches the whole MainActivity with a signed-in user from AppHost.around. It checks four
 * start-up integrations through what the server, Robolectric's shadows or Crashlytics' files
 * record afterwards. Each test first waits for the diary so the activity's start-up work has run.
 * It then acts as the system or the user would and polls with await until the effect appears.
 */
package com.renmeza.app.util

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import com.renmeza.app.MainActivity
import com.renmeza.app.R
import com.renmeza.app.data.HiltJoin.await
import com.renmeza.app.data.fcm.KaliFirebaseMessagingService
import com.renmeza.app.service.KaliForegroundService
import host.AppHost
import host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start-up services a signed-in user's running app joins: push token, review prompt, the
 * persistent notification's foreground service, telemetry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SdkScreenJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The chain runs the host's setup outside the compose rule, so the server and the signed-in
     * user exist before MainActivity starts.
     */
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    private val app get() = AppHost.app

    @Test fun newPushTokenReachesServer() {
        Device(compose).waitFor(DIARY)
        // Before any token is sent, the server's test-notification call reports no_token; after
        // onNewToken the same call reports skipped, which shows the token arrived.
        assertTrue(AppHost.serverCall("POST", "notification/test", "{}").contains("no_token"))
        // The system hands the messaging service a new token while the app runs.
        Robolectric.buildService(KaliFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        await { AppHost.serverCall("POST", "notification/test", "{}").takeIf { it.contains("skipped") } }
    }

    @Test fun reviewPromptAtEleventhRecognition_fallsBackToDialogWithoutRuStore() {
        val device = Device(compose).waitFor(DIARY)
        // Eleven recognitions reach the count the review policy needs; StartupJobsTest shows
        // ReviewPromptPolicy refusing at 10 and allowing at 11.
        repeat(11) { AppHost.serverCall("POST", "food/recognize-text", """{"text":"гречка 200 г"}""") }
        // The user leaves the app and comes back: the diary reads the recognition counter again.
        compose.activityRule.scenario.recreate()
        device.waitFor("Нравится приложение?").click("Не сейчас")
        assertTrue(!device.shows("Нравится приложение?"))
    }

    @Test fun persistentNotificationToggledInSettings_runsForegroundService_alsoWhenTheAppResumes() {
        // The diary's first-run tip covers the screen until it is dismissed.
        val device = Device(compose).click("Понятно")
        device.click(SETTINGS).toggle("Постоянное уведомление")
        // nextStartedService removes the intent it returns, so later polls see only services
        // started after this one.
        val start = await { shadowOf(app).nextStartedService }
        assertEquals(KaliForegroundService.createStartIntent(app).action, start.action)
        // The system runs the service it was asked to start.
        val service = Robolectric.buildService(KaliForegroundService::class.java, start).create().startCommand(0, 1)
        val shown = shadowOf(service.get()).lastForegroundNotification
        assertEquals(KaliForegroundService.CHANNEL_ID, shown.channelId)
        assertEquals(R.drawable.ic_stat_notification, shown.smallIcon.resId)
        // The user leaves the app and comes back to it; with the setting on, MainActivity starts it again.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        assertEquals(start.action, await { shadowOf(app).nextStartedService }.action)
        // Turned off: the stop intent reaches the running service, which stops itself.
        device.toggle("Постоянное уведомление")
        // The stop intent goes to the same service instance as a second start command, with start
        // id 2.
        service.withIntent(await { shadowOf(app).nextStartedService }).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    /** The screen the user opens reaches Crashlytics' report log through Telemetry's breadcrumbs. */
    @Test fun screenOpenedIsABreadcrumbOfTheCrashReport() {
        Device(compose).waitFor(DIARY)
        await {
            // The walk searches the whole folder for a file named userlog instead of relying on
            // its exact path inside it.
            app.filesDir.resolve(".crashlytics.v3").walk().firstOrNull { it.name == "userlog" }?.readText()
                ?.takeIf { "Screen -> main" in it }
        }
    }

    private companion object {
        const val DIARY = "Дневник"
        const val SETTINGS = "Настройки"
    }
}
