// Stand-in for AppMetrica's core utils (io.appmetrica.analytics.coreutils, not in the served
// AppMetrica 7.6.0). Written from its caller (OkHttpCall, which reads a response body under a cap).
package io.appmetrica.analytics.coreutils.internal.io

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object InputStreamUtils {
    private const val BUFFER_SIZE = 8192

    /**
     * Reads [stream] to its end and closes it. The cap is checked after each buffer read, so it is
     * approximate; a body past [maxSize] bytes throws IOException.
     */
    @JvmStatic
    fun readSafelyApprox(maxSize: Long, stream: InputStream): ByteArray = stream.use { input ->
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            if (output.size() > maxSize) throw IOException("Response is larger than $maxSize bytes")
        }
        output.toByteArray()
    }
}
