/*
 * Builds a Single that normalises the event's number and hands the result to
 * PhoneNumberEventReporter as a side effect. It then emits a new AuthEvent with that number and
 * the original token. A normalising failure ends the Single before either later step runs.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.AuthEvent
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.map

/**
 * Brings the event's phone number to its international form (an invalid number fails the send)
 * and reports the number to metrics.
 */
internal class AuthEventFormatter(
    private val controller: InstallReferrerController,
    private val authEvent: AuthEvent,
) : (Unit) -> Single<AuthEvent> {

    override fun invoke(locked: Unit): Single<AuthEvent> =
        Single.create<PhoneNumber>(PhoneNumberNormalizer(authEvent.phoneNumber))
            .doOnSuccess(PhoneNumberEventReporter(controller))
            .map { normalized -> AuthEvent(normalized, authEvent.token) }
}
