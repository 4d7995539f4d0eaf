/*
 * Defers sender.send for one event into a no-argument call that returns the saved FsaEvent.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.AuthEvent

internal class AuthEventRequest(
    private val sender: AuthEventSender,
    private val authEvent: AuthEvent,
) : () -> FsaEvent {
    override fun invoke(): FsaEvent = sender.send(authEvent)
}
