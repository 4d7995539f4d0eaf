// Stand-in for AppMetrica's network API (io.appmetrica.analytics.networkapi, not in the served
// AppMetrica 7.6.0). Written from its caller (OkHttpCall, which reads the response size cap).
package io.appmetrica.analytics.networkapi

class NetworkClientSettings(val maxResponseSize: Int)
