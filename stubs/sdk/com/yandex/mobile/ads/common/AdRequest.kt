// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager): a request names the ad unit to load.
package com.yandex.mobile.ads.common

class AdRequest private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequest = AdRequest(adUnitId)
    }
}
