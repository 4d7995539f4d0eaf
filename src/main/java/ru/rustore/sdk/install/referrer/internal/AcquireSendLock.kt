/*
 * A no-argument callback that blocks its thread inside SendLock.acquire until the lock is free,
 * then holds it.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * First step of sendAuthEvent: takes the send lock, so that the FSA job does not send while a new
 * event is being saved. ReleaseSendLockOnSuccess, ReleaseSendLockOnError and
 * ReleaseSendLockOnDispose release it.
 */
internal object AcquireSendLock : () -> Unit {
    override fun invoke() {
        SendLock.acquire()
    }
}
