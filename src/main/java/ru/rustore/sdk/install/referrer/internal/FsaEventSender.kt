package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.map

/**
 * Turns an FsaEvent into a Single that sends it, runs the success listener, then maps the response
 * to a result that keeps the original event.
 */
internal class FsaEventSender(
    private val owner: FsaEventSender2
) : Function1<Any?, Any?> {

    override fun invoke(t1: Any?): Any {
        // A null argument throws before any request is built.
        val t =
            t1 as FsaEvent? ?: throw IllegalStateException("fsaEvent in null")

        return owner.repository.run {
            // eventTime is read when invoke runs, because the DTO is built here.
            Single.from(
                FsaSendRequest(
                    fsaEventApi, FsaEventDto(
                        phoneNumberHash = t.phoneSha256,
                        packageName = appContextHolder.context.packageName,
                        eventTime = System.currentTimeMillis()
                    ), token = t.token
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
                    t
                )
            )
    }
}
