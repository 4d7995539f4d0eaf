/*
 * Sends a stored event to the API and returns a Single of the resulting event. The request carries
 * the event's phone value and token, the host package name and the current time. The response is
 * mapped, passed to the success listener built from the shared send dependencies, and then mapped
 * to a result tied to the original event.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.map

internal class FsaEventSender(
    private val owner: FsaSendDependencies
) : (FsaEvent?) -> Single<FsaEvent> {

    override fun invoke(storedEvent: FsaEvent?): Single<FsaEvent> {
        // A null event throws from invoke itself, before any Single exists, instead of arriving as
        // an error signal.
        val fsaEvent = storedEvent ?: throw IllegalStateException("fsaEvent in null")

        return owner.repository.run {
            Single.from(
                FsaSendRequest(
                    fsaEventApi, FsaEventDto(
                        phoneSha256 = fsaEvent.phoneNumber,
                        partner = appContextHolder.context.packageName,
                        eventTimestamp = System.currentTimeMillis()
                    ), token = fsaEvent.authToken
                )
            )
        }
            .map(
                FsaEventResponseMapper.instance
            )
            .doOnSuccess(
                ReferrerSuccessListener(
                    owner
                    ))
            .map(
                FsaEventResultMapper(
                    fsaEvent
                )
            )
    }
}
