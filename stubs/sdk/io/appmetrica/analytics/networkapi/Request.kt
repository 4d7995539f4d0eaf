// Stand-in for AppMetrica's network API (io.appmetrica.analytics.networkapi, not in the served
// AppMetrica 7.6.0). Written from its caller (OkHttpCall, which reads url, method, body, headers).
package io.appmetrica.analytics.networkapi

class Request(
    val url: String,
    val method: Method,
    val body: ByteArray,
    val headers: Map<String, String>,
) {
    enum class Method(val methodName: String) {
        GET("GET"),
        POST("POST"),
    }
}
