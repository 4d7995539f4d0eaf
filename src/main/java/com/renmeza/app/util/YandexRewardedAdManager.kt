/*
 * Keeps at most one preloaded Yandex rewarded ad and shows it on request. loadAd starts a load on
 * the main dispatcher and stores the result in rewardedAd. The isLoading flag and the null check
 * stop a second load while one is pending or an ad is held. showAd attaches a listener to the held
 * ad; a failed show or a dismissal clears rewardedAd and calls loadAd, so the next ad is prepared.
 * Shows and rewards are reported to Telemetry and, on the IO dispatcher, to the backend through
 * adsApi.
 */
package com.renmeza.app.util

import android.app.Activity
import android.content.Context
import android.util.Log
import com.renmeza.app.data.network.AdImpressionRequest
import com.renmeza.app.data.network.AdsApiService
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadResult
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Used for the ad request and in every impression report.
 */
private const val AD_UNIT_ID = "YOUR_YANDEX_AD_UNIT_ID"

@Singleton
class YandexRewardedAdManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val telemetry: Telemetry,
    private val adsApi: AdsApiService,
) {
    private var rewardedAd: RewardedAd? = null
    /**
     * Set before the load coroutine starts and cleared on every outcome, exceptions included, so a
     * later loadAd is never blocked by a stale flag.
     */
    private var isLoading = false
    /**
     * Main dispatcher, so the state writes in loadAd run on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private fun reportImpression(completed: Boolean) {
        // The network call runs on IO; failures are only logged and do not affect the ad flow.
        scope.launch(Dispatchers.IO) {
            try {
                adsApi.logImpression(AdImpressionRequest(AD_UNIT_ID, completed))
            } catch (e: Exception) {
                Log.w("YandexAds", "Ad impression log failed: ${e.message}")
            }
        }
    }

    fun loadAd() {
        // Prevents overlapping loads and prevents replacing an ad that has not been shown yet.
        if (isLoading || rewardedAd != null) return
        isLoading = true

        scope.launch {
            try {
                val loader = RewardedAdLoader(context)
                val request = AdRequest.Builder(AD_UNIT_ID).build()
                when (val result = loader.loadAd(request)) {
                    is RewardedAdLoadResult.Success -> {
                        rewardedAd = result.ad
                        isLoading = false
                        Log.d("YandexAds", "Rewarded ad loaded")
                    }
                    is RewardedAdLoadResult.Failure -> {
                        rewardedAd = null
                        isLoading = false
                        Log.w("YandexAds", "Rewarded ad failed to load: ${result.error.description} (code=${result.error.code})")
                    }
                }
            } catch (e: Exception) {
                rewardedAd = null
                isLoading = false
                Log.w("YandexAds", "Rewarded ad load exception: ${e.message}")
            }
        }
    }

    fun showAd(activity: Activity, onRewarded: () -> Unit, onFailed: () -> Unit) {
        val ad = rewardedAd
        // With no ad held, the caller is told at once and a load is started for a later attempt;
        // loadAd's guard ignores the call if a load is already pending.
        if (ad == null) {
            Log.w("YandexAds", "No ad loaded, calling onFailed")
            onFailed()
            loadAd()
            return
        }

        ad.setAdEventListener(object : RewardedAdEventListener {
            override fun onAdShown() {
                Log.d("YandexAds", "Ad shown")
                telemetry.rewardedAdShown()
                // The show is reported as not completed; a second report with completed = true
                // follows only if onRewarded fires.
                reportImpression(completed = false)
            }
            override fun onAdFailedToShow(error: AdError) {
                Log.w("YandexAds", "Ad failed to show: ${error.description}")
                rewardedAd = null
                onFailed()
                loadAd()
            }
            // Dismissal calls neither onFailed nor onRewarded; it only drops the used ad and
            // preloads the next one.
            override fun onAdDismissed() {
                rewardedAd = null
                loadAd()
            }
            override fun onRewarded(reward: Reward) {
                Log.d("YandexAds", "User rewarded: ${reward.type} x${reward.amount}")
                telemetry.rewardedAdCompleted()
                reportImpression(completed = true)
                onRewarded()
            }
            override fun onAdClicked() {}
            override fun onAdImpression(data: ImpressionData?) {}
        })

        ad.show(activity)
    }

    /**
     * A load still in progress counts as not ready.
     */
    fun isAdReady(): Boolean = rewardedAd != null
}
