// Stand-in for AppMetrica's network API (io.appmetrica.analytics.networkapi, not in the served
// AppMetrica 7.6.0). Written from its caller (OkHttpCall): a finished exchange with its code, body,
// headers and final URL, or the error that stopped it.
package io.appmetrica.analytics.networkapi

class Response private constructor(
    val isCompleted: Boolean,
    val code: Int,
    val responseData: ByteArray,
    val headers: Map<String, List<String>>,
    val url: String?,
    val exception: Throwable?,
) {
    class Builder private constructor(
        private val isCompleted: Boolean,
        private val code: Int,
        private val responseData: ByteArray,
        private val exception: Throwable?,
    ) {
        private var headers: Map<String, List<String>> = emptyMap()
        private var url: String? = null

        constructor(isCompleted: Boolean, code: Int, responseData: ByteArray) :
            this(isCompleted, code, responseData, null)

        constructor(exception: Throwable) : this(false, 0, ByteArray(0), exception)

        fun withHeaders(headers: Map<String, List<String>>): Builder = apply { this.headers = headers }

        fun withUrl(url: String): Builder = apply { this.url = url }

        fun build(): Response = Response(isCompleted, code, responseData, headers, url, exception)
    }
}
