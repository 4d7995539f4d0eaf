package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent failed: releases the send lock taken by ReferrerRequestSource.
 */
internal object AuthEventResultMapper : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        SendLock.release()
    }
}
