package ie.solrono.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.birbit.android.jobqueue.config.Configuration;
import ie.solrono.audio.AudioPlayer;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.common.reporting.data.TripData;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.common.reporting.gps.LocationInfo;
import ie.solrono.preferences.UserPref_;
import ie.solrono.preferences.WeatherPref_;
import ie.solrono.stub.server.StubServer;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherManagerRepeatingTaskTest {

    @Test
    public void weatherAtTheCarsPositionIsLookedUpAndSentAsATripEvent() throws Exception {
        StubServer server = StubServer.shared();
        Application context = RuntimeEnvironment.getApplication();
        ClientManager_ clients = ClientManager_.getInstance_(context);
        clients.solronoClient().registerUser("WEATHER1", "imei-w", "085", "1.0", "0", "2026-12-16 07:00:00", 0).execute();
        server.weather.setCondition(53.3498, -6.2603, 302, "Moderate rain", 9);
        TripData tripData = new TripData();
        tripData.setDan("WEATHER1");
        tripData.setImei("imei-w");
        TripDataProvider.Companion.setTripData(tripData);
        TripDataProvider.Companion.setLocationInfo(new LocationInfo(53.34981, -6.26031, 0f, 0L, true, 0L, -1));
        TripDataProvider.Companion.setTripInProgress(true);
        JobManager jobManager = new JobManager(new Configuration.Builder(context).id("weather").build());
        CountDownLatch sent = new CountDownLatch(1);
        jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                sent.countDown();
            }
        });
        ExecutorService lookups = Executors.newSingleThreadExecutor();
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        UserPref_ userPref = new UserPref_(context);
        WeatherPref_ weatherPref = new WeatherPref_(context);
        try {
            boolean done = new WeatherManagerRepeatingTask(context, lookups, scheduler, clients.weatherClient(),
                    new AudioPlayer(context), weatherPref, userPref, jobManager).call();

            assertTrue(done);
            assertTrue(sent.await(20, TimeUnit.SECONDS));
        } finally {
            TripDataProvider.Companion.setTripInProgress(false);
            scheduler.shutdownNow();
            lookups.shutdownNow();
            jobManager.stop();
        }
        assertEquals("53.3498,-6.2603", server.weather.queries().get(server.weather.queries().size() - 1));
        Map<String, String> event = server.app.driver("WEATHER1").events.get(0);
        assertEquals("8", event.get("eventType"));
        assertEquals("302", event.get("weatherCode"));
        assertEquals("Moderate rain", event.get("weatherDesc"));
        assertEquals(53.3498f, userPref.lastEventLatitude().get(), 1e-4f);
        assertEquals(3, (int) weatherPref.lastWeatherCodeForAudio().get());
    }
}
