/*
 * A holder of injected collaborators that steps such as PhoneNumberEventReporter and
 * FsaSendJobScheduler read; it does no work of its own.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import ru.vk.store.sdk.lib.install.referrer.aidl.InstallReferrerSerializer

/**
 * What InstallReferrerClient and its steps work with, built once per process by
 * ReferrerDependencies.
 */
internal class InstallReferrerController(
    context: Context,
    parser: ReferrerDataParser,
    serializer: InstallReferrerSerializer,
    helper: ReferrerServiceHelper,
    repository: AuthEventSender,
    appInfoProvider: AppInfoProvider,
    val metricsReporter: ReferrerMetricsReporter,
    requester: AdvInfoRequester,
) {
    /**
     * Kept exactly as passed in; FsaSendJobScheduler builds its job component and gets
     * JobScheduler from it.
     */
    val applicationContext: Context = context
    val installReferrerSerializer: InstallReferrerSerializer = serializer
    val authEventSender: AuthEventSender = repository
    val advInfoRequester: AdvInfoRequester = requester
}
