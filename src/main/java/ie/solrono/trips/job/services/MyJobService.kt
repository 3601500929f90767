/*
 * Job-queue scheduler service for the framework JobScheduler path. It mirrors the GCM variant: the
 * provider is fetched in onCreate, and getJobManager delegates to it.
 */
package ie.solrono.trips.job.services

import com.birbit.android.jobqueue.JobManager
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService
import ie.solrono.trips.job.JobManagerProvider
import ie.solrono.trips.job.JobManagerProvider_

open class MyJobService : FrameworkJobSchedulerService() {

    protected lateinit var jobManagerProvider: JobManagerProvider

    override fun onCreate() {
        // Set before super.onCreate() so getJobManager never reads the lateinit field
        // uninitialised.
        jobManagerProvider = JobManagerProvider_.getInstance_(this)
        super.onCreate()
    }

    override fun getJobManager(): JobManager {
        return jobManagerProvider.getJobManager()
    }
}
