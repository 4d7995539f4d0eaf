package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent was cancelled: releases the send lock taken by ReferrerRequestSource.
 */
internal object AuthEventErrorMapper : () -> Unit {
    override fun invoke() {
        SendLock.release()
    }
}
