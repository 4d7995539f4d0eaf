package ru.rustore.sdk.install.referrer.internal

/**
 * An install event waiting to be sent to FSA: the SHA-256 of the normalised phone number and the
 * token the app gave with it.
 */
internal class FsaEvent(
    val phoneNumber: String,
    val authToken: String,
)
