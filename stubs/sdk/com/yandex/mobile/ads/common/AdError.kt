// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager, which logs code and description).
package com.yandex.mobile.ads.common

class AdError(val code: Int, val description: String)
