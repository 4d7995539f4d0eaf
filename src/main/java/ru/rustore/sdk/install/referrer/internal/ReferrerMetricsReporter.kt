/*
 * Sends SDK metrics through a MetricsClient. addCommonParams writes fixed SDK fields, the app's
 * version code and the package name into a caller's map. sendEvent starts the send on the io
 * dispatcher and returns without waiting; a failed send is replaced by a fallback value, and
 * errors are logged.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.os.Build
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

internal class ReferrerMetricsReporter(

    private val context: Context,
    private val metricsClient: MetricsClient
) {

    /**
     * Overwrites any values the map already holds for these four keys.
     */
    fun addCommonParams(params: MutableMap<String, String>) {
        params["sdkVersion"] = "10.0.0"
        params["appVersion"] = getVersionCode().toString()
        params["package_name"] = context.packageName
        params["sdkName"] = "ru.rustore.sdk:installreferrer"
    }

    fun sendEvent(
        eventName: String,
        data: Map<String, String>?
    ) {
        // Fire-and-forget: nothing is returned, and callers cannot observe whether delivery
        // succeeded.
        metricsClient.send(MetricsEvent(eventName, data))
            .subscribeOn(Dispatchers.io)
            .onErrorReturn(MetricsErrorFallback.instance)
            .subscribe(onError = MetricsResultLogger.instance)
    }

    fun appVersion(): Long = getVersionCode()

    /**
     * Uses longVersionCode on API 28 and newer, and the deprecated int versionCode before that.
     */
    private fun getVersionCode(): Long {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
            }
        } catch (e: Throwable) {
            // Any failure, such as the package lookup throwing, yields 0 instead of propagating.
            0L
        }
    }
}
