/*
 * Builds the stored form of an auth event, saves it through FsaEventStorage and returns it.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.AuthEvent

/**
 * Keeps an auth event for the FSA job: only the SHA-256 of the number is stored, with the token.
 */
internal class AuthEventSender(
    private val storage: FsaEventStorage,
) {
    fun send(authEvent: AuthEvent): FsaEvent {
        val fsaEvent = FsaEvent(
            phoneNumber = authEvent.phoneNumber.number.sha256Hex(),
            authToken = authEvent.token,
        )
        // Saved before returning, so later steps get an event that is already in storage.
        storage.saveEvent(fsaEvent)
        return fsaEvent
    }
}
