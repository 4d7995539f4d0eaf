/*
 * An error callback that logs a failed metrics event's message as a warning, without the stack
 * trace.
 */
package ru.rustore.sdk.install.referrer.internal

import android.util.Log

internal class MetricsResultLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.w("RuStoreInstallReferrer", "Metrics event failed: ${error.message}")
    }

    companion object {
        val instance = MetricsResultLogger()
    }
}
