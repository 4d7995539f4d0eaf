// Stand-in for the RuStore review SDK (ru.rustore.sdk.review), which no registry serves here.
// Written from its caller (util/RuStoreReviewLauncher, which passes it from requestReviewFlow to
// launchReviewFlow without reading it).
package ru.rustore.sdk.review

class ReviewInfo internal constructor()
