package ru.rustore.sdk.install.referrer.internal

/**
 * First step of sendAuthEvent: takes the send lock, so that the FSA job does not send while a new
 * event is being saved. AuthEventDisposer, AuthEventResultMapper and AuthEventErrorMapper release it.
 */
internal object ReferrerRequestSource : () -> Unit {
    override fun invoke() {
        SendLock.acquire()
    }
}
