/*
 * Sends a JSON body by HTTPS POST to one fixed events URL and returns the status code and body
 * text. postEvent configures the connection and writes the whole body before any response is read.
 * readResponse then reads the reply, and the connection is disconnected in a finally block whether
 * reading succeeds or throws. hostnameVerifier narrows which hosts the connection accepts.
 */
package ru.rustore.sdk.install.referrer.internal

import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

internal object FsaHttpClient {
    fun postEvent(
        token: String,
        body: String
    ): NetworkRequestResult {
        val url = URL("https://events.example/fsa/")
        val connection = (url.openConnection() as HttpsURLConnection).also {
            // Timeouts are in milliseconds, so connecting and reading may each wait up to 30
            // seconds.
            it.connectTimeout = 30_000
            it.readTimeout = 30_000
            it.hostnameVerifier = hostnameVerifier(url)
            it.requestMethod = "POST"
            it.setRequestProperty("Authorization", "Token $token")
            it.doOutput = true
            // Writing to the output stream sends the request, so every property must be set before
            // this point.
            it.outputStream.use { stream ->
                stream.write(body.toByteArray(Charsets.UTF_8))
                stream.flush()
            }
        }

        return try {
            connection.readResponse()
        } finally {
            connection.disconnect()
        }
    }

    private fun HttpsURLConnection.readResponse(): NetworkRequestResult {
        // Responses with codes of 400 and above expose their body only through errorStream,
        // because inputStream throws IOException for them.
        val stream = if (responseCode >= 400) errorStream else inputStream
        return stream.use {
            val content = InputStreamReader(it).use { reader -> reader.readText() }
            NetworkRequestResult(
                requestUrl = url,
                responseCode = responseCode,
                responseBody = content,
            )
        }
    }

    // Accepts only the request's own host, and still checks the certificate against it
    private fun hostnameVerifier(url: URL): HostnameVerifier {
        return HostnameVerifier { hostName, session ->
            hostName == url.host &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session)
        }
    }
}
