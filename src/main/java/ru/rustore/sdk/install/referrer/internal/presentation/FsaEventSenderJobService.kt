/*
 * Runs as an Android scheduled job that loads a stored event, sends it and reports the outcome as
 * a metrics event. onStartJob builds a chain on the io dispatcher: it takes SendLock, loads, and
 * sends. On either outcome it then releases the lock, reports, and finishes the job, asking for a
 * reschedule only on error. Disposing the chain in onStopJob also releases the lock through
 * doOnDispose. The stopped flag keeps a late callback from calling jobFinished after the system
 * has stopped the job.
 */
package ru.rustore.sdk.install.referrer.internal.presentation

import android.app.job.JobParameters
import android.app.job.JobService
import ru.rustore.sdk.install.referrer.internal.FsaEventLoader
import ru.rustore.sdk.install.referrer.internal.FsaEventSender
import ru.rustore.sdk.install.referrer.internal.ReferrerDependencies
import ru.rustore.sdk.install.referrer.internal.SendLock
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnDispose
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

class FsaEventSenderJobService : JobService() {

    /**
     * Volatile because onStopJob sets it while the result callbacks may read it from a worker
     * thread.
     */
    @Volatile
    private var stopped = false

    private var subscription: Disposable? = null

    /**
     * Lazy, so the shared dependencies are fetched only once the job runs, using the application
     * context rather than the service itself.
     */
    private val dependencies by lazy {
        ReferrerDependencies.Companion.Factory.getInstance(applicationContext)
    }

    private val fsaSendDependencies by lazy {
        dependencies.fsaSendDependencies.value
    }

    private val metricsReporter by lazy {
        dependencies.metricsHelper.value
    }

    override fun onStartJob(params: JobParameters): Boolean {
        subscription = Single.from(
            AcquireLock
        )
            .flatMap {
                // Runs only after the lock is held; the loaded event feeds the sender, whose
                // result arrives as fsaEvent in the success callback.
                Single.from(FsaEventLoader(fsaSendDependencies)).flatMap(FsaEventSender(fsaSendDependencies))
            }
            .subscribeOn(Dispatchers.io)
            .doOnDispose(ReleaseLock)
            .subscribe(
                { error ->
                    SendLock.release()
                    metricsReporter.sendEvent(
                        eventName = "SDKInstallReferrerSendError",
                        data = buildMap<String, String> {
                            // A null error message is reported as the text null, since toString is
                            // called on the nullable value.
                            put("error_code", error.message.toString())
                            metricsReporter.addCommonParams(this)
                        },
                    )
                    // Passing true asks the scheduler to retry the job later.
                    finishJob(this, params, true)
                },
                { fsaEvent ->
                    SendLock.release()
                    metricsReporter.sendEvent(
                        eventName = "SDKInstallReferrerPhoneSendToFSA",
                        data = buildMap<String, String> {
                            put("phone", fsaEvent.phoneNumber)
                            metricsReporter.addCommonParams(this)
                        },
                    )
                    finishJob(this, params, false)
                }


            )
        // Returning true tells the system the work continues asynchronously, so the job stays
        // active until jobFinished or onStopJob.
        return true
    }

    override fun onStopJob(parameters: JobParameters): Boolean {
        stopped = true
        subscription?.dispose()
        // Returning true asks the system to reschedule the job that was cut short.
        return true
    }

    companion object {

        /**
         * Objects implementing () -> Unit let the chain run the lock calls as its source step and
         * as its dispose hook.
         */
        object AcquireLock : () -> Unit {
            override fun invoke() {
                SendLock.acquire()
            }
        }

        object ReleaseLock : () -> Unit {
            override fun invoke() {
                SendLock.release()
            }
        }

        private fun finishJob(
            service: FsaEventSenderJobService,
            parameters: JobParameters,
            wantsReschedule: Boolean
        ) {
            // Once onStopJob has run, the system has already ended the job, so jobFinished is
            // skipped.
            if (!service.stopped) {
                service.jobFinished(parameters, wantsReschedule)
            }
        }

    }

}
