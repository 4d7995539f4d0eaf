/*
 * Holds one context and wires the referrer components around it, each as a Lazy: event storage,
 * API, repository, send dependencies, auth sender, install-referrer controller and metrics
 * reporter. Nothing is built until some .value is first read. After that, the same object is
 * reused. Building the controller pulls in the auth sender and the metrics reporter. The nested
 * Factory keeps a single process-wide instance and sends an SDK info event when it first creates
 * one.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import ru.rustore.sdk.metrics.MetricsClient
import ru.vk.store.sdk.lib.install.referrer.aidl.AdvInfoSerializer
import ru.vk.store.sdk.lib.install.referrer.aidl.InstallReferrerSerializer

internal class ReferrerDependencies(
    val context: Context
) {

    /**
     * Kotlin's default lazy is synchronized, so each component is created at most once even if
     * several threads read it.
     */
    val fsaEventStorage = lazy { FsaEventStorage(context, FsaEventMapper()) }
    val fsaEventApi = lazy(FsaEventApiFactory)
    val eventRepository = lazy {
        FsaEventRepository(
            fsaEventApi.value,
            AppContextHolder(context)
        )
    }
    val fsaSendDependencies = lazy {
        FsaSendDependencies(fsaEventStorage.value, eventRepository.value)
    }
    val authEventSender = lazy { AuthEventSender(fsaEventStorage.value) }
    /**
     * Can refer to metricsHelper, which is declared below, because the lambda reads it only on
     * first access, after construction has finished.
     */
    val installReferrerController = lazy {
        InstallReferrerController(
            context = context,
            parser = ReferrerDataParser(),
            serializer = InstallReferrerSerializer(),
            helper= ReferrerServiceHelper(),
            repository=  authEventSender.value,
            appInfoProvider = AppInfoProvider(context = context),
            metricsReporter = metricsHelper.value,
            requester = AdvInfoRequester(
                connector = AdvInfoBinder(
                    context = context,
                    serializer = AdvInfoSerializer()
                )
            )
        )
    }
    val metricsHelper = lazy {
        ReferrerMetricsReporter(
            context,
            MetricsClient.getInstance(context)
        )
    }

    companion object {

        /**
         * Volatile so a thread sees the stored instance once another thread has written it.
         */
        @Volatile
        private var instance: ReferrerDependencies? = null

        object Factory {

            /**
             * Synchronized on Factory, so concurrent first calls create a single instance and
             * send the info event once. Later calls return that instance and ignore their context.
             */
            @Synchronized
            fun getInstance(
                applicationContext: Context
            ): ReferrerDependencies {
                val currentInstance = instance

                if (currentInstance != null) return currentInstance

                val newInstance = ReferrerDependencies(applicationContext)
                // Stored before the event is sent, so if building the reporter or sending throws,
                // the instance stays cached and the event is not sent again.
                instance = newInstance
                // Reports the SDK info event once, when the first instance is created
                newInstance.apply {
                    val metrics =
                        metricsHelper.value
                    val params =
                        mutableMapOf<String, String>()
                    // Fills the empty map with the common fields, so the event carries only those.
                    metrics.addCommonParams(params)
                    metrics.sendEvent("SDKInfoNewImplementationTemporary", params)
                }

                return newInstance
            }
        }
    }
}
