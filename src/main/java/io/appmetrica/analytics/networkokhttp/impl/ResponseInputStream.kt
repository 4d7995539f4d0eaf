/*
 * Adapts an OkHttp Response to an InputStream: reads go to the body's byte stream, and close goes
 * to the response.
 */
package io.appmetrica.analytics.networkokhttp.impl

import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.Response

/**
 * The body stream of an OkHttp response. Closing it closes the response, which returns the
 * connection; a response without a body reads as empty.
 */
internal class ResponseInputStream(
    private val response: Response,
) : InputStream() {

    /**
     * Taken once at construction; with no body, every read returns -1 at once.
     */
    private val stream: InputStream = response.body?.byteStream() ?: ByteArrayInputStream(ByteArray(0))

    override fun read(): Int = stream.read()

    override fun read(b: ByteArray, off: Int, len: Int): Int = stream.read(b, off, len)

    override fun close() {
        response.close()
    }
}
