// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry serves here.
// Written from its callers (KaliApplication): initialisation completes at once.
package com.yandex.mobile.ads.common

import android.content.Context

object YandexAds {
    /**
     * Calls the listener on the calling thread before returning, unlike the SDK, which initialises
     * in the background and reports completion later.
     */
    fun initialize(context: Context, listener: InitializationListener) {
        listener.onInitializationCompleted()
    }
}
