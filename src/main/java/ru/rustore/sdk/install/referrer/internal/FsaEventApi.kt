package ru.rustore.sdk.install.referrer.internal

/**
 * Handed to each FsaSendRequest, which posts through FsaHttpClient itself.
 */
internal class FsaEventApi
