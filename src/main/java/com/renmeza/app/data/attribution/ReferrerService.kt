/*
 * Records once per install where the app came from. It asks the RuStore install-referrer SDK for a
 * referrer id, normalizes it, and stores it with an install time in private shared preferences. It
 * then reports the id to AppMetrica as an event and a profile attribute, and posts it to the
 * backend. initialize() starts runOnce on a background IO scope. A stored id stops the SDK and
 * AppMetrica steps on later launches, so only a pending backend send is retried until the reported
 * flag is set. Failures are logged and swallowed.
 */
package com.renmeza.app.data.attribution

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log

import com.renmeza.app.data.network.AttributionApiService
import com.renmeza.app.data.network.InstallAttributionRequest

import dagger.hilt.android.qualifiers.ApplicationContext

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.profile.Attribute
import io.appmetrica.analytics.profile.UserProfile

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import ru.rustore.sdk.install.referrer.InstallReferrerClient
import ru.rustore.sdk.install.referrer.model.InstallReferrer

/**
 * Разовый click-tracking установки через RuStore install-referrer SDK.
 *
 * Пустой referrerId считается органической установкой («organic»).
 * При любой ошибке SDK мы всё равно идём дальше с пометкой «unknown»,
 * чтобы не блокировать приложение.
 */
@Singleton
class ReferrerService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val attributionApiService: AttributionApiService,
) {

    /**
     * Shared by runOnce, persistReferrer and sendToBackend; it holds the referrer id, the install
     * time in milliseconds and the reported-to-backend flag.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Своя scope для фоновых сетевых вызовов. SupervisorJob — упавшая
     *  отправка referrer'а не убьёт другие корутины. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Запускает обработку attribution в фоновой scope. */
    fun initialize() {
        // Returns without waiting; the attribution work runs on the IO dispatcher of the class's
        // own scope.
        scope.launch { runOnce() }
    }

    private suspend fun runOnce() {
        try {
            // A stored id means the SDK was already queried on an earlier launch, so only a
            // still-pending backend send is retried and AppMetrica is not reported again.
            val cached = prefs.getString(REFERRER_KEY, null)
            val alreadyReported = prefs.getBoolean(REPORTED_REMOTE_KEY, false)
            if (cached != null) {
                if (!alreadyReported) sendToBackend(cached)
                return
            }

            val referrerId = readReferrerFromRuStore()
            // Saving before reporting means the SDK and AppMetrica steps run once even if the
            // backend send fails; the timestamp written here is what sendToBackend forwards.
            persistReferrer(referrerId)
            reportToAppMetrica(referrerId)
            sendToBackend(referrerId)
        } catch (e: Exception) {
            // Никогда не роняем приложение из-за отчётности по attribution.
            Log.e(TAG, "Attribution flow crashed", e)
        }
    }

    /**
     * Запросить referrerId у RuStore. Возвращает "organic" если ссылка
     * пустая, "unknown" при любой ошибке SDK.
     */
    private suspend fun readReferrerFromRuStore(): String = try {
        val client = InstallReferrerClient(context)
        // Turns the SDK's listener callbacks into a suspend call; a failure resumes with the
        // exception, which the outer catch maps to "unknown".
        val referrer = suspendCancellableCoroutine<InstallReferrer?> { cont ->
            client.getInstallReferrer()
                .addOnSuccessListener { ref -> cont.resume(ref) }
                .addOnFailureListener { e -> cont.resumeWithException(e) }
        }
        // For example, " Promo_42 " becomes "promo_42", while a blank id or one failing the
        // pattern, such as "promo-42" or an id over 50 characters, yields "organic".
        val raw = referrer?.referrerId?.takeIf { it.isNotBlank() }
        sanitize(raw) ?: "organic"
    } catch (e: Throwable) {
        // Любая ошибка SDK даёт результат «unknown».
        Log.w(TAG, "InstallReferrer SDK error (${e.javaClass.simpleName}): ${e.message}")
        "unknown"
    }

    private fun sanitize(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val cleaned = raw.trim().lowercase()
        // After trimming and lowercasing, only 1 to 50 lowercase letters, digits or underscores
        // pass; anything else returns null.
        return if (cleaned.matches(Regex("^[a-z0-9_]{1,50}$"))) cleaned else null
    }

    private fun persistReferrer(referrerId: String) {
        prefs.edit()
            .putString(REFERRER_KEY, referrerId)
            .putLong(INSTALL_TS_KEY, System.currentTimeMillis())
            .apply()
    }

    /**
     * Errors are caught here so a failing AppMetrica call never prevents the backend send that
     * runOnce makes next.
     */
    private fun reportToAppMetrica(referrerId: String) {
        try {
            AppMetrica.reportEvent(
                "install_attribution",
                mapOf("referrer_id" to referrerId, "source" to "rustore"),
            )
            val profile = UserProfile.newBuilder()
                .apply(Attribute.customString("install_source").withValue(referrerId))
                .build()
            AppMetrica.reportUserProfile(profile)
        } catch (e: Throwable) {
            Log.w(TAG, "AppMetrica attribution report failed", e)
        }
    }

    private suspend fun sendToBackend(referrerId: String) {
        val deviceId = obtainDeviceId()
        // A missing timestamp reads as 0 and is sent as null; otherwise milliseconds become
        // fractional seconds, so 1500 becomes 1.5.
        val installTsMs = prefs.getLong(INSTALL_TS_KEY, 0L).takeIf { it > 0 }
        val installTsSec = installTsMs?.let { it / 1000.0 }
        try {
            val resp = attributionApiService.recordInstall(
                InstallAttributionRequest(
                    referrerId = referrerId,
                    deviceId = deviceId,
                    installTimestamp = installTsSec,
                )
            )
            // The flag is set only after recordInstall returns without throwing, so a failed send
            // leaves it false and the next launch retries with the cached id.
            prefs.edit().putBoolean(REPORTED_REMOTE_KEY, true).apply()
            Log.i(
                TAG,
                "Attribution reported: status=${resp.status} ref=${resp.referrerId} user=${resp.linkedUserId}"
            )
        } catch (e: Exception) {
            // Не критично — попытаемся ещё раз при следующем запуске.
            // Пользователь ничего не видит.
            Log.w(TAG, "Backend attribution send failed: ${e.message}")
        }
    }

    @SuppressLint("HardwareIds")
    private fun obtainDeviceId(): String {
        val id = try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            ) ?: ""
        } catch (e: Throwable) {
            ""
        }
        // A missing, blank or unreadable ANDROID_ID falls back to "unknown_device".
        return id.ifBlank { "unknown_device" }
    }

    companion object {
        private const val PREFS_NAME = "kali_attribution"
        private const val REFERRER_KEY = "referrer_id"
        private const val REPORTED_REMOTE_KEY = "reported_remote"
        private const val INSTALL_TS_KEY = "install_ts_ms"
        private const val TAG = "ReferrerService"
    }
}
