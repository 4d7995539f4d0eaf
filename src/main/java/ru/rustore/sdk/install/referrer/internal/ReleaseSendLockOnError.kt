/*
 * Ignores the error itself and only frees the lock for the next holder.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent failed: releases the send lock taken by AcquireSendLock.
 */
internal object ReleaseSendLockOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        SendLock.release()
    }
}
