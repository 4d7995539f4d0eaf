// Stand-in for AppMetrica's network API (io.appmetrica.analytics.networkapi, not in the served
// AppMetrica 7.6.0). Written from its caller (io/appmetrica/.../networkokhttp/impl/OkHttpCall).
package io.appmetrica.analytics.networkapi

/** One HTTP exchange; execute() blocks and always returns a Response. */
abstract class Call {
    abstract fun execute(): Response
}
