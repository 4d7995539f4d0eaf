/*
 * Checks an FSA network result; on success it returns Unit.
 */
package ru.rustore.sdk.install.referrer.internal

import java.io.IOException

/**
 * Accepts a 2xx answer; any other status fails the send with the status and body.
 */
internal class FsaEventResponseMapper : (NetworkRequestResult) -> Unit {

    override fun invoke(result: NetworkRequestResult) {
        // Example: 204 passes, while 301 or 500 throws, so a redirect counts as a failure too.
        if (result.responseCode !in 200..299) {
            throw IOException("FSA answered ${result.responseCode}: ${result.responseBody}")
        }
    }

    companion object {
        val instance = FsaEventResponseMapper()
    }
}
