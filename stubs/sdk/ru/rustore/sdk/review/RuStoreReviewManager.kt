// Stand-in for the RuStore review SDK (ru.rustore.sdk.review), which no registry serves here.
// Written from its caller (util/RuStoreReviewLauncher). The review flow runs inside the RuStore app,
// which this build does not have: the manager answers as on a device without RuStore, failing both
// steps with RuStoreNotInstalledException.
package ru.rustore.sdk.review

import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.tasks.Task

class RuStoreReviewManager internal constructor() {

    fun requestReviewFlow(): Task<ReviewInfo> = notInstalled()

    fun launchReviewFlow(reviewInfo: ReviewInfo): Task<Unit> = notInstalled()

    private fun <T> notInstalled(): Task<T> {
        val (task, emitter) = Task.create<T>()
        emitter.setTaskErrorResult(RuStoreNotInstalledException())
        return task
    }
}
