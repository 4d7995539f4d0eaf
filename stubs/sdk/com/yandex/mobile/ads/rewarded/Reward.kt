// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager, which logs type and amount).
package com.yandex.mobile.ads.rewarded

class Reward(val amount: Int, val type: String)
