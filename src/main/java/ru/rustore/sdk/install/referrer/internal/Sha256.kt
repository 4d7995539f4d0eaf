/*
 * Hashes a string's bytes with SHA-256 and returns lowercase hex, two digits per byte.
 */
package ru.rustore.sdk.install.referrer.internal

import java.security.MessageDigest

internal fun String.sha256Hex() = MessageDigest
    .getInstance("SHA-256")
    .digest(toByteArray())
    .joinToString("") { "%02x".format(it) }
