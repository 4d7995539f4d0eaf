// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller (KaliApplication).
package com.yandex.mobile.ads.common

interface InitializationListener {
    fun onInitializationCompleted()
}
