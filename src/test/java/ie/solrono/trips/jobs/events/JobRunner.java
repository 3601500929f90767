package ie.solrono.trips.jobs.events;

import android.content.Context;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.birbit.android.jobqueue.config.Configuration;
import ie.solrono.common.reporting.data.TripData;
import ie.solrono.common.reporting.events.TripEventType;
import ie.solrono.trips.JourneyEndReason;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs event jobs on a job queue, as the app queues them, and returns each run's result code. */
public final class JobRunner {

    public static List<Integer> run(Context context, Job... jobs) throws InterruptedException {
        JobManager jobManager = new JobManager(new Configuration.Builder(context).id("test" + System.nanoTime()).build());
        CountDownLatch latch = new CountDownLatch(jobs.length);
        List<Integer> results = Collections.synchronizedList(new ArrayList<>());
        jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                results.add(resultCode);
                latch.countDown();
            }
        });
        for (Job job : jobs) {
            jobManager.addJobInBackground(job);
        }
        latch.await(20, TimeUnit.SECONDS);
        jobManager.stop();
        return new ArrayList<>(results);
    }

    /**
     * Uploads one trip of the driver's: start, a speed reading of 60 km/h, a harsh braking, a speed
     * reading of 130 km/h and the end after 40 km and 45 min.
     */
    public static List<Integer> trip(Context context, String dan, String imei, String startUtc, String endUtc)
            throws InterruptedException {
        TripData early = tripData(dan, imei, 60, 0, 0);
        TripData late = tripData(dan, imei, 130, 40000, 2700);
        late.setScreenStatusChecks(10);
        late.setScreenOnChecks(1);
        late.setScreenOnDurationSec(60);
        return run(context,
                new StartEventJob(early, 53.3498, -6.2603, startUtc, 3600),
                new SpeedEventJob(early, 53.36, -6.27, startUtc, 3600),
                new AccelerometerEventJob(early, 53.37, -6.28, startUtc, 3600, TripEventType.BREAKING_EVENT_2, -0.45, 55, 1.5f),
                new SpeedEventJob(late, 53.5, -6.5, endUtc, 3600),
                new EndEventJob(late, JourneyEndReason.ENGINE_OFF_REASON, 53.6, -6.6, endUtc, 3600, 130));
    }

    private static TripData tripData(String dan, String imei, int speed, long distanceInM, int durationSec) {
        TripData tripData = new TripData();
        tripData.setDan(dan);
        tripData.setImei(imei);
        tripData.setVehicleSpeed(speed);
        tripData.setTripDistanceInM(distanceInM);
        tripData.setTripDurationSec(durationSec);
        return tripData;
    }
}
