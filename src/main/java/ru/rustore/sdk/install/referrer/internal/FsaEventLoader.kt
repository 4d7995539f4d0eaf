/*
 * A no-argument step that reads the pending event from the storage held by FsaSendDependencies.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * Reads the event waiting to be sent, or null when there is none.
 */
internal class FsaEventLoader(
    private val dependencies: FsaSendDependencies,
) : () -> FsaEvent? {
    override fun invoke(): FsaEvent? = dependencies.storage.loadEvent()
}
