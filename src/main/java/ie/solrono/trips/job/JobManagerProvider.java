package ie.solrono.trips.job;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

import ie.solrono.trips.job.services.MyJobService;

/**
 * Owns the one event upload queue. Jobs are persisted in the queue's own database and wait for a
 * network; MyJobService wakes the queue when the platform reports one.
 */
public class JobManagerProvider {

    protected Context context;

    private JobManager jobManager;

    protected void init() {
        Configuration configuration = new Configuration.Builder(context)
                .scheduler(FrameworkJobSchedulerService.createSchedulerFor(context, MyJobService.class), true)
                .build();
        jobManager = new JobManager(configuration);
    }

    public JobManager getJobManager() {
        return jobManager;
    }
}
