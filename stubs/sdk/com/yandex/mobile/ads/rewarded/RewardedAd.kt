// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager). There is no ad network here: show() plays the ad at once and
// reports, through the listener the caller set, that it was shown, watched to the end (rewarded)
// and closed (dismissed).
package com.yandex.mobile.ads.rewarded

import android.app.Activity

class RewardedAd internal constructor(val adUnitId: String) {
    private var listener: RewardedAdEventListener? = null

    fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }

    /**
     * Ignores activity and never calls onAdImpression, which the SDK calls once it records the
     * ad's impression.
     */
    fun show(activity: Activity) {
        val events = listener ?: return
        events.onAdShown()
        events.onRewarded(Reward(amount = 1, type = "reward"))
        events.onAdDismissed()
    }
}
