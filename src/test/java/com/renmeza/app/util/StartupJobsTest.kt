/*
 * Tests work that runs without a screen: the install attribution that KaliApplication.onCreate
 * starts, notifications shown by the messaging service, and ReviewPromptPolicy's schedule.
 * Attribution is observed through the kali_attribution preferences (referrer_id, reported_remote)
 * and the stub server's record. Calling onCreate again plays a later start of the process. setUp
 * boots the host and clears the referrer SDK's process-wide singleton, so each test's app builds
 * its own.
 */
package com.renmeza.app.util

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.google.firebase.messaging.RemoteMessage
import com.renmeza.app.KaliApplication
import com.renmeza.app.data.HiltJoin.await
import com.renmeza.app.R
import com.renmeza.app.data.fcm.KaliFirebaseMessagingService
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.vk.store.sdk.install.referrer.GetAdvCallback
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider

/**
 * Jobs without a screen, started where the system starts them: KaliApplication.onCreate (install
 * attribution), the messaging service (push display), a notification's tap; and their rules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartupJobsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()

    private val app get() = AppHost.app
    private val prefs get() = app.getSharedPreferences("kali_attribution", Context.MODE_PRIVATE)

    @Before fun setUp() {
        AppHost.boot()
        // The referrer SDK keeps its objects per process, made with the first Application it saw; each test is a new process.
        Class.forName("ru.rustore.sdk.install.referrer.internal.ReferrerDependencies")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The server's record of this device's install (a repeat post answers with the first record). */
    private fun serverInstall(): Pair<String, String> {
        // The device id is ANDROID_ID, or unknown_device when that is null or blank; the repeat
        // post then returns whatever record is already stored for that id.
        val device = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotBlank() } ?: "unknown_device"
        val json = AppHost.serverCall("POST", "attribution/install", """{"referrer_id":"x","device_id":"$device"}""")
        // Returns the reply's status and referrer_id matched by regex, e.g. duplicate to unknown;
        // a reply missing either field throws at !!.
        return Regex("\"status\":\"(\\w+)\"").find(json)!!.groupValues[1] to Regex("\"referrer_id\":\"(\\w+)\"").find(json)!!.groupValues[1]
    }

    /** Another start of the app's process: the application's onCreate runs again. */
    private fun nextStart() {
        (app as KaliApplication).onCreate()
    }

    /** Waits until the attribution post has gone through, starting the app again ("next start") while it has not. */
    private fun awaitReported() {
        // Every 3 s of real time without the flag, onCreate runs again so the post is retried, as
        // a later start would retry it.
        var next = System.currentTimeMillis() + 3_000
        await {
            if (System.currentTimeMillis() > next) { nextStart(); next += 3_000 }
            // false becomes null, so the poll goes on until the flag is true.
            prefs.getBoolean("reported_remote", false).takeIf { it }
        }
    }

    @Test fun installAttributedAtAppStart_andRetriedAtNextStart() {
        // KaliApplication.onCreate started it; this phone has no RuStore, so the referrer is "unknown".
        assertEquals("unknown", await { prefs.getString("referrer_id", null) })
        awaitReported()
        assertEquals("unknown", serverInstall().second)
        // A post that failed leaves the flag unset: the next start posts the cached referrer again (seen here
        // under another device id).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev" + UUID.randomUUID().toString().take(8))
        // Clearing the flag plays a failed post while referrer_id stays cached, so the next start
        // sends that cached value.
        prefs.edit().putBoolean("reported_remote", false).commit()
        nextStart()
        awaitReported()
        assertEquals("duplicate" to "unknown", serverInstall())
    }

    @Test fun referrerFromRuStore_isSanitisedOrOrganic() {
        // A RuStore app with the install-referrer service, answering with `answer`.
        var answer: String? = null
        val action = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider"
        val component = ComponentName("ru.vk.store", "ru.vk.store.ReferrerProviderService")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "ru.vk.store" })
        pm.addServiceIfNotPresent(component)
        pm.addIntentFilterForService(component, IntentFilter(action))
        val provider = object : InstallReferrerProvider.Stub() {
            override fun getInstallReferrer(packageName: String, callback: GetInstallReferrerCallback) {
                callback.onSuccess(answer)
            }
            override fun getAdvInfo(packageName: String, callback: GetAdvCallback) = callback.onError(1, "none")
        }
        // bindService for the provider action now connects to the in-process Stub above, which
        // reads answer at the moment of each call.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(component), component, provider)
        // A device's unbindService is silent; Robolectric's calls onServiceDisconnected each time, whose handler
        // unbinds again, without end. Thrown instead, it is caught by the SDK's unbindServiceSafely.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev" + UUID.randomUUID().toString().take(8))
        val referrerService = EntryPointAccessors.fromApplication(app, KaliApplication.ApplicationEntryPoint::class.java).referrerService()

        // Each round first waits for the earlier run's referrer_id, then clears the preferences so
        // the value read next is the one this initialize writes.
        fun attribute(referrerId: String?): String {
            answer = referrerId?.let {
                """{"packageName":"com.renmeza.app","referrerId":"$it","receivedTimestamp":1,"installAppTimestamp":2,"versionCode":3}"""
            }
            await { prefs.getString("referrer_id", null) } // the start's (or the last) run has read its referrer
            prefs.edit().clear().commit()
            referrerService.initialize()
            return await { prefs.getString("referrer_id", null) }
        }
        // A padded, mixed-case id comes back trimmed and lower-cased; an id containing a space or
        // '!', or made only of blanks, becomes organic.
        assertEquals("promo_2024", attribute(" Promo_2024 "))
        assertEquals("organic", attribute("bad id!"))
        assertEquals("organic", attribute("   "))
    }

    private fun push(type: String?, title: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", "Текст")
        type?.let { putString("type", it) }
    })

    @Test fun pushIsShownInTheChannelOfItsType() {
        val service = Robolectric.buildService(KaliFirebaseMessagingService::class.java).create().get()
        val types = listOf("remind_add_entries", "remind_remaining_kcal", "day_summary", "trial_expiring", "trial_expired", "promo", null)
        types.forEachIndexed { i, type ->
            service.onMessageReceived(push(type, "n$i"))
            Thread.sleep(2) // the notification id is the time in ms
        }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { it.extras.getString("android.title") }
        // Both reminder types and the day summary use reminders, both trial types use trial, and
        // promo and the push without a type use general.
        assertEquals(
            listOf("reminders", "reminders", "reminders", "trial", "trial", "general", "general"),
            types.indices.map { shown.getValue("n$it").channelId },
        )
        assertTrue(shown.values.all { it.smallIcon.resId == R.drawable.ic_stat_notification })
    }

    @Test fun reviewPolicySchedulesThreeAttempts() {
        val ds = PreferenceDataStoreFactory.create { File(tmp.root, "review.preferences_pb") }
        val day = 24L * 60 * 60 * 1000
        val t0 = 1_000_000_000_000L
        runBlocking {
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 10, t0))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 11, t0))
            assertEquals(1, ReviewPromptPolicy.markShown(ds, 11, t0))
            // After the first showing, the next one needs a full day: t0 + day - 1 is refused and
            // t0 + day is allowed.
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 12, t0 + day - 1))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 12, t0 + day))
            assertEquals(2, ReviewPromptPolicy.markShown(ds, 12, t0 + day))
            // After the second showing the gap is longer: 6 days later (t0 + 7 days) is refused, 7
            // days later is allowed; after the third, even 100 days on, there is no prompt.
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 20, t0 + 7 * day))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 20, t0 + 8 * day))
            assertEquals(3, ReviewPromptPolicy.markShown(ds, 20, t0 + 8 * day))
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 30, t0 + 100 * day))
        }
    }
}
