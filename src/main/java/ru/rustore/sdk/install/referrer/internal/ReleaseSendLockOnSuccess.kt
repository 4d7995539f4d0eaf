/*
 * Ignores the Unit result; freeing SendLock wakes any thread blocked in acquire.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent succeeded: releases the send lock taken by AcquireSendLock.
 */
internal object ReleaseSendLockOnSuccess : (Unit) -> Unit {
    override fun invoke(result: Unit) {
        SendLock.release()
    }
}
