/*
 * The success callback of the FSA send; its Unit response carries nothing and is ignored.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * Once FSA has accepted the event, it is removed so that it is not sent again.
 */
internal class ReferrerSuccessListener(
    private val owner: FsaSendDependencies,
) : (Unit) -> Unit {
    override fun invoke(response: Unit) {
        owner.storage.clearEvent()
    }
}
