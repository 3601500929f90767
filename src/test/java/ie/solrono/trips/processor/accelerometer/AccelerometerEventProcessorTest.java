package ie.solrono.trips.processor.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.birbit.android.jobqueue.JobManager;
import ie.solrono.audio.AudioPlayer;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.common.reporting.data.TripData;
import ie.solrono.common.reporting.gps.LocationInfo;
import ie.solrono.stub.server.StubServer;
import ie.solrono.trips.jobs.events.JobRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccelerometerEventProcessorTest {

    private long feed(AccelerometerEventProcessor processor, TripData tripData, float[][] samples, long lastAnnouncement)
            throws InterruptedException {
        LocationInfo location = new LocationInfo(53.3498, -6.2603, 0f, 0L, true, 0L, 90);
        for (float[] sample : samples) {
            tripData.setAvgAccelarations(new Float[] {sample[0], sample[1], 0f});
            lastAnnouncement = processor.updateTripData(tripData, location, lastAnnouncement);
            Thread.sleep(5);
        }
        return lastAnnouncement;
    }

    @Test
    public void brakingAndTurnsPastTheirThresholdsAreSentWithTheirPeak() throws Exception {
        StubServer server = StubServer.shared();
        Application context = RuntimeEnvironment.getApplication();
        ClientManager_.getInstance_(context).solronoClient()
                .registerUser("ACCEL001", "imei-a", "085", "1.0", "0", "2026-12-16 07:00:00", 0).execute();
        TripData tripData = new TripData();
        tripData.setDan("ACCEL001");
        tripData.setImei("imei-a");
        tripData.setVehicleSpeed(50);
        CountDownLatch sent = new CountDownLatch(3);
        JobManager jobManager = JobRunner.jobManager(context, sent, new ArrayList<>());
        AccelerometerEventProcessor processor = new AccelerometerEventProcessor(jobManager, new AudioPlayer(context));

        // Braking to -0.5 with a left turn to 0.4; a right turn to -0.45; a braking whose peak (-0.3) stays short of -0.35.
        long announced = feed(processor, tripData, new float[][] {{-0.3f, 0.2f}, {-0.5f, 0.4f}, {0f, 0f}}, 0L);
        announced = feed(processor, tripData, new float[][] {{0f, -0.2f}, {0f, -0.45f}, {0f, 0f}}, announced);
        feed(processor, tripData, new float[][] {{-0.25f, 0f}, {-0.3f, 0f}, {0f, 0f}}, announced);
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        jobManager.stop();

        List<Map<String, String>> events = server.app.driver("ACCEL001").events;
        assertEquals(3, events.size());
        String[] types = {"4", "2", "4"};
        double[] peaks = {0.4, -0.5, -0.45};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], events.get(i).get("eventType"));
            assertEquals(peaks[i], Double.parseDouble(events.get(i).get("maxForce")), 1e-6);
        }
        // Only the braking peak passes its coaching threshold, so one prompt was due.
        assertTrue(announced > 0);
    }
}
