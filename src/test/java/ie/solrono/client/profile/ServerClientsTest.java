package ie.solrono.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import ie.solrono.client.SolronoClient;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.client.models.responses.MultiTripResponse;
import ie.solrono.client.models.responses.RegistrationResponse;
import ie.solrono.client.models.responses.ScoreHistoryResponse;
import ie.solrono.client.models.responses.SingleTripResponse;
import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.client.models.responses.TripReasonResponse;
import ie.solrono.client.models.responses.profile.Score;
import ie.solrono.client.models.responses.trip.Journey;
import ie.solrono.preferences.AtdStatusPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.stub.server.StubServer;
import ie.solrono.trips.jobs.events.JobRunner;
import java.time.LocalDateTime;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's server calls, made by the app's own clients, against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerClientsTest {

    private Application context;
    private StubServer server;
    private SolronoClient client;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        server.app.setClock(LocalDateTime.of(2026, 12, 16, 12, 0));
        context = RuntimeEnvironment.getApplication();
        client = ClientManager_.getInstance_(context).solronoClient();
    }

    /**
     * The clients are process-wide singletons that keep the context they were first made with, so
     * the prefs they read are written through their contexts.
     */
    private Context[] clientContexts() {
        return new Context[] {ProfileClient_.getInstance_(context).context, ScoreClient_.getInstance_(context).context,
                TipsClient_.getInstance_(context).context, TripsClient_.getInstance_(context).context};
    }

    private RegistrationResponse register(String dan, String imei) throws Exception {
        return client.registerUser(dan, imei, "0851234567", "1.0", "0", "2026-12-15 07:00:00", 3600).execute().body();
    }

    /** Registers the driver, stores it as the registration screen does, and uploads one trip. */
    private void driverWithTrip(String dan) throws Exception {
        assertTrue(register(dan, "imei-" + dan).isSuccessful());
        for (Context clientContext : clientContexts()) {
            new UserPref_(clientContext).edit().dan().put(dan).imei().put("imei-" + dan).registered().put(true).apply();
        }
        JobRunner.trip(context, dan, "imei-" + dan, "2026-12-16 08:00:00", "2026-12-16 08:45:00");
    }

    @Test
    public void registrationReturnsTheProfileThatIsStored() throws Exception {
        RegistrationResponse response = register("REG0001", "imei-reg");

        assertTrue(response.isSuccessful());
        assertEquals(Integer.valueOf(1), response.getProfile().getDeviceType());
        ProfileClient_ profileClient = ProfileClient_.getInstance_(context);
        profileClient.saveProfileProperties(response.getProfile());
        assertEquals(1, (int) new TripPref_(profileClient.context).tripReasonEnabledFlag().get());
        assertTrue(new UserPref_(profileClient.context).crashNotificationEnabled().get());
        assertEquals(1, (int) new AtdStatusPref_(profileClient.context).active().get());
        assertEquals("0851234567", server.app.driver("REG0001").msisdn);
    }

    @Test
    public void registrationWithAnEmptyOrMalformedDanFails() throws Exception {
        for (String dan : new String[] {"", "no spaces!"}) {
            RegistrationResponse response = register(dan, "imei-bad");
            assertFalse(response.isSuccessful());
            assertFalse(response.isSuspended());
            assertNotNull(response.getErrorString());
        }
    }

    @Test
    public void recentJourneysAreBuiltFromTheUploadedTrips() throws Exception {
        driverWithTrip("TRIPS001");
        JobRunner.trip(context, "TRIPS001", "imei-TRIPS001", "2026-12-16 10:00:00", "2026-12-16 10:45:00");
        new TripPref_(TripsClient_.getInstance_(context).context).edit().numberOfTripsToRequest().put(1).apply();

        MultiTripResponse response = TripsClient_.getInstance_(context).multiTripRequest().execute().body();

        assertTrue(response.isSuccessful());
        assertEquals(1, response.getJourneys().size());
        Journey journey = response.getJourneys().get(0);
        assertEquals("11:00:00", journey.getStart().getTime());
        assertEquals("2026-12-16", journey.getStart().getDate());
        assertEquals(53.3498, Double.parseDouble(journey.getStart().getLatitude()), 1e-9);
        assertEquals(40.0, journey.getSummary().getDistanceInKm(), 1e-9);
        assertEquals(2700, journey.getSummary().getDurationInSeconds());
        assertEquals(0, Integer.parseInt(journey.getReason_code()));
    }

    @Test
    public void oneJourneyHasItsEventsAndLocations() throws Exception {
        driverWithTrip("TRIPS002");
        String id = server.app.driver("TRIPS002").events.get(0).get("id");

        SingleTripResponse response = TripsClient_.getInstance_(context).tripRequest(id).execute().body();

        assertEquals(5, response.getNumberOfEvents());
        assertEquals(5, response.getLocations().size());
        assertEquals(2, response.getEvents().get(2).getEventType());
        assertEquals(-0.45, Double.parseDouble(response.getEvents().get(2).getMagnitude()), 1e-9);
        assertEquals(6, response.getEvents().get(4).getEventType());
    }

    @Test
    public void theTripReasonIsStoredAndShownInTheList() throws Exception {
        driverWithTrip("REASON01");
        Map<String, String> start = server.app.driver("REASON01").events.get(0);

        TripReasonResponse response = client.setTripReason("REASON01", "imei-REASON01", start.get("id"), "client visit", "3")
                .execute().body();

        assertTrue(response.isSuccessful());
        Journey journey = TripsClient_.getInstance_(context).multiTripRequest().execute().body().getJourneys().get(0);
        assertEquals("3", journey.getReason_code());
        assertEquals("client visit", journey.getReason_other());
    }

    @Test
    public void aSuspendedAccountIsToldApartFromAnUnknownOne() throws Exception {
        driverWithTrip("SUSPEND1");
        String id = server.app.driver("SUSPEND1").events.get(0).get("id");
        server.app.suspend("SUSPEND1");

        TripReasonResponse suspended = client.setTripReason("SUSPEND1", "imei-SUSPEND1", id, "", "2").execute().body();
        TripReasonResponse unknown = client.setTripReason("NOBODY01", "imei-x", id, "", "2").execute().body();

        assertFalse(suspended.isSuccessful());
        assertTrue(suspended.isSuspended());
        assertFalse(unknown.isSuccessful());
        assertFalse(unknown.isSuspended());
    }

    @Test
    public void theScoreIsWorkedOutFromTheUploadedTrips() throws Exception {
        driverWithTrip("SCORE001");

        Score score = ScoreClient_.getInstance_(context).scoreCall().execute().body().getScore();

        assertTrue(score.getDriverScore() > 0 && score.getDriverScore() <= 100);
        assertEquals(Integer.valueOf(1), score.getTotalTrips());
        assertEquals(Integer.valueOf(40), score.getTotalTripsDistance());
        assertEquals(Integer.valueOf(2700), score.getTotalTripsDuration());
        assertEquals(Integer.valueOf(40), score.getDistanceBetweenBraking());
        assertEquals(Integer.valueOf(50), score.getSpeedTimeOverLimitPercent());
    }

    @Test
    public void theScoreHistoryHasTheDaysWithTrips() throws Exception {
        driverWithTrip("HISTORY1");

        ScoreHistoryResponse response = ScoreClient_.getInstance_(context).scoreHistoryCall(14).execute().body();

        assertEquals(14, response.getNumberOfDaysRequested());
        assertEquals(1, response.getScores().size());
        assertEquals("2026-12-16", response.getScores().get(0).getDate());
        assertTrue(response.getScores().get(0).getScore() > 0);
    }

    @Test
    public void tipsFollowFromTheUploadedTrips() throws Exception {
        driverWithTrip("TIPS0001");

        TipsResponse response = TipsClient_.getInstance_(context).tipsRequest().execute().body();

        assertTrue(response.isSuccessful());
        assertEquals(response.getTips().size(), response.getNumberOfTips());
        assertTrue(response.getTips().get(0).contains("40 km"));
        assertEquals(null, response.getCommentIfNoTips());
    }

    @Test
    public void aCrashReportIsStored() throws Exception {
        driverWithTrip("CRASH001");

        assertTrue(client.crashEvent("CRASH001", "imei-CRASH001", 53.4, -6.3, 90, 48, "2026-12-16 09:10:00", "HIGH",
                2, true, 7).execute().body().isSuccessful());
        assertEquals("HIGH", server.app.driver("CRASH001").crashes.get(0).get("severity"));
        assertEquals("7", server.app.driver("CRASH001").crashes.get(0).get("maxCrashIndex"));
    }
}
