package com.renmeza.app.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.renmeza.app.KaliApplication
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.data.HiltJoin.await
import com.renmeza.app.data.fcm.FcmTokenManager
import com.renmeza.app.data.network.AttributionApiService
import com.renmeza.app.data.network.InstallAttributionRequest
import com.renmeza.app.data.network.NotificationApiService
import com.renmeza.app.ui.navigation.AdManagerEntryPoint
import com.renmeza.app.ui.navigation.RuStoreReviewEntryPoint
import com.renmeza.app.ui.viewmodels.AuthUiState
import com.renmeza.app.ui.viewmodels.AuthViewModel
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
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
import ru.vk.store.sdk.install.referrer.GetAdvCallback
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider

/** The start-up and SDK jobs (J55 attribution, J56 review, J39 rewarded ad, J52 push token) as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class SdkJobsTest {
    @get:Rule val tmp = TemporaryFolder()

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Services {
        fun attributionApi(): AttributionApiService
        fun notificationApi(): NotificationApiService
        fun fcmTokenManager(): FcmTokenManager
    }

    private val app get() = HiltJoin.app
    private val prefs get() = app.getSharedPreferences("kali_attribution", Context.MODE_PRIVATE)
    private val referrerService get() =
        HiltJoin.entryPoint(KaliApplication.ApplicationEntryPoint::class.java).referrerService()

    @Before fun setUp() {
        HiltJoin.setUp()
        // The referrer SDK keeps its objects per process, made with the first Application it saw; each test has a new one.
        Class.forName("ru.rustore.sdk.install.referrer.internal.ReferrerDependencies")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Waits until the attribution post has succeeded, starting the service again ("next start") when it has not. */
    private fun awaitReported() {
        var next = System.currentTimeMillis() + 3_000
        await {
            if (System.currentTimeMillis() > next) { referrerService.initialize(); next += 3_000 }
            prefs.getBoolean("reported_remote", false).takeIf { it }
        }
    }

    @Test fun installAttributionFromAppStart_retriedAtNextStart() {
        // KaliApplication.onCreate started it; this device has no RuStore, so the SDK fails: "unknown".
        assertEquals("unknown", await { prefs.getString("referrer_id", null) })
        awaitReported()
        // A failed post leaves the flag unset; the next start posts again (the SDK is not asked again).
        prefs.edit().putBoolean("reported_remote", false).commit()
        referrerService.initialize()
        awaitReported()
        val deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotBlank() } ?: "unknown_device"
        val again = runBlocking {
            HiltJoin.entryPoint(Services::class.java).attributionApi().recordInstall(InstallAttributionRequest("x", deviceId))
        }
        assertEquals("duplicate", again.status)
        assertEquals("unknown", again.referrerId)
    }

    @Test fun referrerFromRuStore_isSanitisedOrOrganic() {
        await { prefs.getString("referrer_id", null) }
        awaitReported()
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
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(component), component, provider)

        fun attribute(referrerId: String?): String {
            answer = referrerId?.let {
                """{"packageName":"com.renmeza.app","referrerId":"$it","receivedTimestamp":1,"installAppTimestamp":2,"versionCode":3}"""
            }
            prefs.edit().clear().commit()
            referrerService.initialize()
            return await { prefs.getString("referrer_id", null) }
        }
        assertEquals("promo_2024", attribute(" Promo_2024 "))
        assertEquals("organic", attribute("bad id!"))
        assertEquals("organic", attribute("   "))
        assertEquals("organic", attribute(null))
    }

    @Test fun reviewWithoutRuStore_fallsBack_andPolicySchedulesThreeAttempts() {
        var result: RuStoreReviewResult? = null
        HiltJoin.entryPoint(RuStoreReviewEntryPoint::class.java).reviewLauncher().tryLaunch { result = it }
        val failed = result as RuStoreReviewResult.Failed
        assertTrue(failed.reason, failed.reason.startsWith("RuStoreNotInstalledException"))

        val ds = PreferenceDataStoreFactory.create { File(tmp.root, "review.preferences_pb") }
        val day = 24L * 60 * 60 * 1000
        val t0 = 1_000_000_000_000L
        runBlocking {
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 10, t0))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 11, t0))
            assertEquals(1, ReviewPromptPolicy.markShown(ds, 11, t0))
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 12, t0 + day - 1))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 12, t0 + day))
            assertEquals(2, ReviewPromptPolicy.markShown(ds, 12, t0 + day))
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 20, t0 + 7 * day))
            assertTrue(ReviewPromptPolicy.shouldShow(ds, 20, t0 + 8 * day))
            assertEquals(3, ReviewPromptPolicy.markShown(ds, 20, t0 + 8 * day))
            assertFalse(ReviewPromptPolicy.shouldShow(ds, 30, t0 + 100 * day))
        }
    }

    private fun signUp() {
        val auth = HiltJoin.viewModel(AuthViewModel::class.java)
        auth.register("s${UUID.randomUUID().toString().take(8)}@example.com", "secret1")
        await { auth.uiState.value as? AuthUiState.Success }
    }

    /** The stub server's recorded ad impressions (its own list, read from the copy that serves). */
    @Suppress("UNCHECKED_CAST")
    private fun serverImpressions(): List<Map<String, Any?>> {
        val cls = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
        val api = cls.getMethod("getApi").invoke(cls.getField("INSTANCE").get(null))
        return api.javaClass.getDeclaredField("impressions").apply { isAccessible = true }.get(api) as List<Map<String, Any?>>
    }

    @Test fun rewardedAd_rewardsAndPostsImpressions() {
        signUp()
        val before = serverImpressions().size
        val ads = HiltJoin.entryPoint(AdManagerEntryPoint::class.java).adManager()
        ads.loadAd()
        await { ads.isAdReady().takeIf { it } }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        var rewarded = false
        ads.showAd(activity, onRewarded = { rewarded = true }, onFailed = { error("not shown") })
        assertTrue(rewarded)
        val posted = await { serverImpressions().drop(before).takeIf { it.size == 2 } }
        assertEquals(setOf(false, true), posted.map { it["completed"] }.toSet())
        assertEquals("YOUR_YANDEX_AD_UNIT_ID", posted[0]["ad_unit"])
        // Dismissed: the next ad is loaded at once.
        await { ads.isAdReady().takeIf { it } }
    }

    @Test fun refreshedPushToken_reachesServer() {
        signUp()
        val services = HiltJoin.entryPoint(Services::class.java)
        assertEquals("no_token", runBlocking { services.notificationApi().sendTestNotification() }.status)
        // What KaliFirebaseMessagingService.onNewToken does, on the instance the app's graph has joined to the API.
        services.fcmTokenManager()
        FcmTokenManager.getInstance(app).onTokenRefresh("fcm-token-1")
        await { runBlocking { services.notificationApi().sendTestNotification() }.status.takeIf { it == "skipped" } }
    }
}
