/*
 * Carries the fields FsaSendRequest serializes for one install event; platform defaults to
 * android.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventDto(
    val phoneSha256: String,
    val platform: String = "android",
    val partner: String,
    val eventTimestamp: Long,
)
