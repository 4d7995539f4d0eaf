/*
 * Builds the install event's JSON payload from an FsaEventDto and posts it with the given token
 * through FsaHttpClient. As a () -> NetworkRequestResult it can be passed wherever a plain
 * function is expected, and nothing is sent until invoke runs.
 */
package ru.rustore.sdk.install.referrer.internal

import org.json.JSONObject

internal class FsaSendRequest(
    private val fsaEventApi: FsaEventApi,
    private val fsaEventDto: FsaEventDto,
    private val token: String,
) : () -> NetworkRequestResult {

    override fun invoke(): NetworkRequestResult {
        val payload = JSONObject().apply {
            put("phone_sha256", fsaEventDto.phoneSha256)
            put("platform", fsaEventDto.platform)
            put("partner", fsaEventDto.partner)
            put(
                "event",
                JSONObject().apply {
                    put("customEventName", "install")
                    // The timestamp goes out as a JSON string, not a number.
                    put("eventTimestamp", fsaEventDto.eventTimestamp.toString())
                },
            )
        }.toString()

        return FsaHttpClient.postEvent(
            token = token,
            body = payload,
        )
    }
}
