/*
 * The event argument is not passed on: the job carries no extras and only names
 * FsaEventSenderJobService.
 */
package ru.rustore.sdk.install.referrer.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService

/**
 * Once the event is stored, schedules FsaEventSenderJobService to send it when a network is
 * available. Scheduling again replaces a pending job, which then sends the latest event.
 */
internal class FsaSendJobScheduler(
    private val controller: InstallReferrerController,
) : (FsaEvent) -> Unit {

    override fun invoke(fsaEvent: FsaEvent) {
        // The controller's context supplies both the job's component and the JobScheduler service.
        val context = controller.applicationContext
        val job = JobInfo.Builder(FSA_SEND_JOB_ID, ComponentName(context, FsaEventSenderJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
    }

    private companion object {
        /**
         * A fixed id is what makes a new schedule replace the pending job, so no other job in the
         * app must reuse it.
         */
        const val FSA_SEND_JOB_ID = 0x46534131
    }
}
