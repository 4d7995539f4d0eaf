package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent succeeded: releases the send lock taken by ReferrerRequestSource.
 */
internal object AuthEventDisposer : (Unit) -> Unit {
    override fun invoke(result: Unit) {
        SendLock.release()
    }
}
