/*
 * The dispose-path counterpart of the other two release callbacks; all three end in
 * SendLock.release.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * sendAuthEvent was cancelled: releases the send lock taken by AcquireSendLock.
 */
internal object ReleaseSendLockOnDispose : () -> Unit {
    override fun invoke() {
        SendLock.release()
    }
}
