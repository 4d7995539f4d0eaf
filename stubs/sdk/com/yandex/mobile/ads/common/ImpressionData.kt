// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), written from its caller
// (util/YandexRewardedAdManager, which only names the type in onAdImpression).
package com.yandex.mobile.ads.common

interface ImpressionData
