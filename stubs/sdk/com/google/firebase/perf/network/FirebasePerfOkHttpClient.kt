// Stand-in for Firebase Performance Monitoring's OkHttp hook (firebase-perf), which no registry
// serves here. Written from its caller (io/appmetrica/.../OkHttpCall): the call is executed as it
// is; no performance trace is recorded.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    /**
     * Only executes the call, unlike Firebase Performance Monitoring's version, which also records
     * the request's URL, timing and payload sizes as a network trace.
     */
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
