/*
 * Queues a speed event for a DAN the shared stub server does not know. Through a job manager
 * callback, it checks that the job ends with the retry result instead of being dropped. The job
 * manager is left running here, so the job runs once it is added.
 */
package ie.solrono.trips.jobs.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import ie.solrono.common.reporting.data.TripData;
import ie.solrono.stub.server.StubServer;
import ie.solrono.trips.TripTestSupport;
import ie.solrono.trips.job.JobManagerProvider_;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventJobsTest {

    @After
    public void tearDown() {
        TripTestSupport.resetBeans();
    }

    @Test
    public void anEventTheServerRefusesIsKeptForRetry() throws Exception {
        TripTestSupport.resetBeans();
        StubServer.shared();
        TripData tripData = new TripData();
        tripData.setDan("NOSUCHDRIVER");
        // resetBeans ran just above, so this builds a new job manager bound to this test's
        // application.
        JobManager jobManager = JobManagerProvider_.getInstance_(RuntimeEnvironment.getApplication()).getJobManager();
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // Each finished run puts its result code in the blocking queue, which the test thread
        // waits on.
        jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                results.add(resultCode);
            }
        });

        jobManager.addJobInBackground(new SpeedEventJob(tripData, 53.0, -6.0, "2026-12-16 08:00:00", 0));

        // poll returns null if no run finishes within 20 seconds, and that also fails the
        // assertion.
        assertEquals(Integer.valueOf(JobManagerCallback.RESULT_FAIL_WILL_RETRY), results.poll(20, TimeUnit.SECONDS));
    }
}
