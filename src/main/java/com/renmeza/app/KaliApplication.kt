/*
 * Starts app-wide services when the process is created: crash reporting, analytics, the ad SDK and
 * the install referrer tracker, with failures logged so startup continues in most cases. It also
 * gives WorkManager a Hilt worker factory. It installs a global uncaught-exception logger that
 * hands off to whichever handler was set before it. ReferrerService is not field-injected; it is
 * fetched from the singleton component through the nested entry point.
 */
package com.renmeza.app

import android.app.Application
import android.util.Log
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.crashlytics
import com.renmeza.app.data.attribution.ReferrerService
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.common.YandexAds
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.components.SingletonComponent
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class KaliApplication : Hilt_KaliApplication(), Configuration.Provider {

    // WorkManager builds workers (SyncWorker) through Hilt; the manifest leaves out its default initializer.
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * The getter reads workerFactory, so the configuration can only be built after Hilt has
     * injected that field during super.onCreate().
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Must stay first, because the generated Hilt base injects fields here; workerFactory and
        // the entry point lookup below depend on it.
        super.onCreate()

        try {
            FirebaseApp.initializeApp(this)
            // Crash collection is switched on explicitly. An exception here is only logged, and
            // the remaining SDKs still start.
            Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        } catch (e: Exception) {
            Log.e("KaliApplication", "Firebase init failed", e)
        }

        try {
            val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .withLogs()
                .build()
            AppMetrica.activate(this, config)
            AppMetrica.enableActivityAutoTracking(this)
        } catch (e: Exception) {
            Log.e("KaliApplication", "AppMetrica init failed", e)
        }

        // Log uncaught exceptions with their cause chain, then pass them to the previous handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("KaliApp", "===== UNCAUGHT EXCEPTION =====", throwable)
            Log.e("KaliApp", "Thread: ${thread.name}")
            Log.e("KaliApp", "Throwable class: ${throwable::class.qualifiedName}")
            Log.e("KaliApp", "Message: ${throwable.message}")
            var cause = throwable.cause
            var depth = 0
            // The cause walk is capped at five levels (depth 0 to 4): a chain of seven causes logs
            // only the first five, and the cap also bounds the loop if a cause chain loops back on
            // itself.
            while (cause != null && depth < 5) {
                Log.e("KaliApp", "Caused by [$depth]: ${cause::class.qualifiedName}: ${cause.message}", cause)
                cause = cause.cause
                depth++
            }
            // Handing off keeps the platform's normal crash behaviour and lets any handler
            // installed before this point still see the exception; if there was none, nothing more
            // happens here.
            defaultHandler?.uncaughtException(thread, throwable)
        }
        // Unlike the other SDK calls, this one is not wrapped in try/catch; the listener only logs
        // completion.
        YandexAds.initialize(this, object : InitializationListener {
            override fun onInitializationCompleted() {
                Log.i("KaliApplication", "Yandex Mobile Ads initialized")
            }
        })

        // Initialize Install Referrer tracker
        runCatching {
            // Looks up the singleton ReferrerService through the Hilt component and starts it;
            // runCatching turns any failure into a log line.
            EntryPointAccessors.fromApplication(this, ApplicationEntryPoint::class.java)
                .referrerService()
                .initialize()
        }.onFailure { e ->
            Log.e("KaliApplication", "ReferrerService init failed", e)
        }
    }

    /** Entry point to access @Singleton bindings from non-injected classes (e.g. Application). */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ApplicationEntryPoint {
        /**
         * Exposes the singleton ReferrerService binding to code that is not field-injected, such
         * as onCreate above.
         */
        fun referrerService(): ReferrerService
    }
}
