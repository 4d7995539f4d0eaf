/*
 * An error callback that swallows the throwable without logging, so a failed metrics send stays
 * silent.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * A metrics event that could not be sent is dropped.
 */
internal class MetricsErrorFallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Unit

    companion object {
        val instance = MetricsErrorFallback()
    }
}
