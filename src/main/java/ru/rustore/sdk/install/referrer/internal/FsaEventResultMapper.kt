/*
 * Ignores the Unit response and returns the FsaEvent it was built with.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * The result of a send is the event that was sent.
 */
internal class FsaEventResultMapper(
    private val fsaEvent: FsaEvent,
) : (Unit) -> FsaEvent {
    override fun invoke(response: Unit): FsaEvent = fsaEvent
}
