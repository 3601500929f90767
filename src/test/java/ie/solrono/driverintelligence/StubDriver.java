package ie.solrono.driverintelligence;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ie.solrono.preferences.DevicePref_;
import ie.solrono.trips.TripTestSupport;
import ie.solrono.preferences.UserPref_;
import ie.solrono.stub.server.StubServer;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the screens: a driver registered with the server stand-in and in the app's
 * preferences (registered, TEP device selected), with the trips it is given stored on the stand-in.
 */
public final class StubDriver {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final StubServer server;
    public final String dan;
    public final String imei;

    public StubDriver(String dan) throws Exception {
        // the app's singletons keep the first test's application context (and so its preferences)
        TripTestSupport.resetBeans();
        server = StubServer.shared();
        this.dan = dan;
        this.imei = "imei-" + dan;
        Map<String, String> form = new HashMap<>();
        form.put("dan", dan);
        form.put("imei", imei);
        form.put("msisdn", "0851234567");
        server.app.handle("apiregisterv2", form);
        Context context = RuntimeEnvironment.getApplication();
        new UserPref_(context).edit().dan().put(dan).imei().put(imei).registered().put(true)
                .privacyAccepted().put(true).apply();
        new DevicePref_(context).edit().deviceTypeName().put("TEP_120").deviceSelected().put(true).apply();
    }

    /** A trip of `km` and 30 minutes that ended `daysAgo` days ago at 10:00 UTC, with `brakings` harsh brakings. */
    public void trip(int daysAgo, double km, int brakings) {
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC).toLocalDate().minusDays(daysAgo).atTime(9, 30);
        event("5", start, "53.3400", "-6.2600", null);
        for (int i = 0; i < brakings; i++) {
            event("2", start.plusMinutes(10 + i), "53.3500", "-6.2700", null);
        }
        Map<String, String> end = new HashMap<>();
        end.put("distance", Double.toString(km));
        end.put("tripDuration", "1800");
        event("6", start.plusMinutes(30), "53.3600", "-6.2800", end);
    }

    private void event(String type, LocalDateTime at, String lat, String lon, Map<String, String> extra) {
        Map<String, String> form = new HashMap<>();
        form.put("dan", dan);
        form.put("imei", imei);
        form.put("eventType", type);
        form.put("dateTime", DATE_TIME.format(at));
        form.put("lat", lat);
        form.put("lon", lon);
        form.put("speed", "50");
        form.put("maxForce", "-0.45");
        if (extra != null) {
            form.putAll(extra);
        }
        server.app.handle("apiSaveEvent", form);
    }

    /** What the stand-in answers this driver on `endpoint`. */
    @SuppressWarnings("unchecked")
    public <T> T reply(String endpoint, String key) {
        Map<String, String> form = new HashMap<>();
        form.put("dan", dan);
        form.put("imei", imei);
        form.put("days", "14");
        return (T) server.app.handle(endpoint, form).get(key);
    }

    /** The stand-in's recent journeys of this driver, newest first. */
    public List<Map<String, Object>> journeys() {
        return reply("apirecentjourneys", "journeys");
    }

    /** Runs the main looper until the condition holds; the replies come on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
