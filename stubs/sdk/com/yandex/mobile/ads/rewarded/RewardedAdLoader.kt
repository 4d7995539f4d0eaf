// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager). There is no ad network here: every load succeeds at once with an
// ad for the requested unit.
package com.yandex.mobile.ads.rewarded

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest

class RewardedAdLoader(private val context: Context) {
    suspend fun loadAd(request: AdRequest): RewardedAdLoadResult =
        RewardedAdLoadResult.Success(RewardedAd(request.adUnitId))
}
