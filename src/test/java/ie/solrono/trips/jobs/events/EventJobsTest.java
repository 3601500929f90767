package ie.solrono.trips.jobs.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import ie.solrono.common.reporting.data.TripData;
import ie.solrono.stub.server.StubServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventJobsTest {

    @Test
    public void tripEventsReachTheServerInOrderWithTheirFields() throws Exception {
        StubServer server = StubServer.shared();
        Application context = RuntimeEnvironment.getApplication();
        String imei = "imei-ev";
        ie.solrono.client.manager.ClientManager_.getInstance_(context).solronoClient()
                .registerUser("EVENTS01", imei, "0851111111", "1.0", "0", "2026-12-16 07:00:00", 3600).execute();

        List<Integer> results = JobRunner.trip(context, "EVENTS01", imei, "2026-12-16 08:00:00", "2026-12-16 08:45:00");

        assertEquals(5, results.size());
        for (int result : results) {
            assertEquals(JobManagerCallback.RESULT_SUCCEED, result);
        }
        List<String> types = new ArrayList<>();
        for (Map<String, String> event : server.app.driver("EVENTS01").events) {
            types.add(event.get("eventType"));
        }
        assertEquals(Arrays.asList("5", "1", "2", "1", "6"), types);
        Map<String, String> braking = server.app.driver("EVENTS01").events.get(2);
        assertEquals("-0.45", braking.get("maxForce"));
        assertEquals("1.5", braking.get("duration"));
        assertEquals("55", braking.get("speed"));
        Map<String, String> end = server.app.driver("EVENTS01").events.get(4);
        assertEquals("40.0", end.get("distance"));
        assertEquals("2700", end.get("tripDuration"));
        assertEquals("10", end.get("screenActive"));
        assertEquals("130", end.get("speed"));
    }

    @Test
    public void anEventTheServerRefusesIsKeptForRetry() throws Exception {
        StubServer.shared();
        TripData tripData = new TripData();
        tripData.setDan("NOSUCHDRIVER");

        List<Integer> results = JobRunner.run(RuntimeEnvironment.getApplication(),
                new SpeedEventJob(tripData, 53.0, -6.0, "2026-12-16 08:00:00", 0));

        assertEquals(Arrays.asList(JobManagerCallback.RESULT_FAIL_WILL_RETRY), results);
    }
}
