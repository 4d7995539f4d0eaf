/*
 * Runs one network request synchronously through OkHttp, with Firebase Performance wrapping the
 * call, and turns the outcome into the shared Response type. execute converts the Request, runs
 * it, reads the body with maxResponseSize as the limit, and copies the status code, headers and
 * final URL into the result. Any Throwable on this path becomes an error Response, so callers
 * never see an exception.
 */
package io.appmetrica.analytics.networkokhttp.impl

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.appmetrica.analytics.coreutils.internal.io.InputStreamUtils
import io.appmetrica.analytics.networkapi.Call
import io.appmetrica.analytics.networkapi.NetworkClientSettings
import io.appmetrica.analytics.networkapi.Request
import io.appmetrica.analytics.networkapi.Response
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

internal class OkHttpCall(
    private val client: OkHttpClient,
    private val request: Request,
    private val settings: NetworkClientSettings,
) : Call() {

    override fun execute(): Response {
        return try {
            // The response is read at once in this try block, so any failure while reading it also
            // ends in the catch below.
            val okHttpResponse = FirebasePerfOkHttpClient.execute(client.newCall(request.toOkHttpRequest()))
            val responseStream = InputStreamUtils.readSafelyApprox(
                settings.maxResponseSize.toLong(),
                ResponseInputStream(okHttpResponse),
            )
            Response.Builder(
                true,
                okHttpResponse.code,
                responseStream,
            ).apply {
                withHeaders(okHttpResponse.headers.toMap())
                // The URL comes from the response's own request, which OkHttp sets to the last
                // request sent, so after a redirect this is the redirected URL.
                withUrl(okHttpResponse.request.url.toString())
            }.build()
        } catch (error: Throwable) {
            // Catching Throwable means connection failures, I/O errors and runtime errors all
            // become an error Response.
            Response.Builder(error).build()
        }
    }

    private companion object {

        /**
         * Repeated header names are collected into one list in arrival order: headers A:1, B:2,
         * A:3 give {A=[1, 3], B=[2]}. Keys keep the case in which they were received.
         */
        fun Headers.toMap(): Map<String, List<String>> {
            return buildMap<String, MutableList<String>> {
                repeat(this@toMap.size) { i ->
                    val name = name(i)
                    getOrPut(name) { ArrayList() }.add(value(i))
                }
            }
        }

        fun Request.toOkHttpRequest(): okhttp3.Request {
            val requestBuilder = okhttp3.Request.Builder().url(url)
            when (method) {
                Request.Method.GET -> requestBuilder.get()
                // The body is converted with no media type argument, so any Content-Type has to
                // come from the request headers added below.
                Request.Method.POST -> requestBuilder.method(
                    method.methodName,
                    body.toRequestBody(),
                )

                else -> {}
            }
            // addHeader appends rather than replaces, so these values are added to any header the
            // builder already holds.
            headers.forEach { requestBuilder.addHeader(it.key, it.value) }
            return requestBuilder.build()
        }
    }
}
