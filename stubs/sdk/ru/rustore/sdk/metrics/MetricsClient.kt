// Stand-in for the RuStore metrics library (ru.rustore.sdk.metrics), which no registry serves here.
// Written from its caller (the in-tree install-referrer SDK's ReferrerMetricsReporter). There is no
// RuStore metrics server here: send() writes the event to the log (tag RuStoreMetrics) and succeeds.
package ru.rustore.sdk.metrics

import android.content.Context
import android.util.Log
import ru.rustore.sdk.reactive.single.Single

class MetricsClient private constructor(private val packageName: String) {

    fun send(event: MetricsEvent): Single<Unit> = Single.from {
        Log.i(TAG, "$packageName ${event.eventName} ${event.data.orEmpty()}")
        Unit
    }

    companion object {
        private const val TAG = "RuStoreMetrics"

        @Volatile
        private var instance: MetricsClient? = null

        fun getInstance(context: Context): MetricsClient =
            instance ?: synchronized(this) {
                instance ?: MetricsClient(context.packageName).also { instance = it }
            }
    }
}
