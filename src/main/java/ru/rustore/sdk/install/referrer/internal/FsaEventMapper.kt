package ru.rustore.sdk.install.referrer.internal

/**
 * Handed to FsaEventStorage, which reads and writes the event JSON itself.
 */
internal class FsaEventMapper
