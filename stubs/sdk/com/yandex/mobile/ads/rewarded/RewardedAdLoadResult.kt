// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager, which matches Success.ad and Failure.error).
package com.yandex.mobile.ads.rewarded

import com.yandex.mobile.ads.common.AdError

sealed class RewardedAdLoadResult {
    class Success(val ad: RewardedAd) : RewardedAdLoadResult()
    class Failure(val error: AdError) : RewardedAdLoadResult()
}
