/*
 * Drives a Tep120 directly with messages built by SdkMessages and records what it reports through
 * a RecordingCallback. setUp resets SdkMessages, writes the device address, name, type and a crash
 * index report threshold of 50 to DevicePref_, and only then constructs Tep120; tearDown resets
 * SdkMessages again. Time moves on the main looper's clock, which is where both the end-of-trip
 * delay and the crash countdown run out in these tests.
 */
package telvetra.ie.devices.bluetooth.bosch.tep120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bosch.phyd.sdk.CrashSeverity;
import com.bosch.phyd.sdk.DrivingEventType;
import com.bosch.phyd.sdk.SdkMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ie.solrono.audio.AudioPlayer;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.common.reporting.gps.LocationInfo;
import ie.solrono.gps.manager.GpsManager;
import ie.solrono.gps.manager.GpsManager_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.DevicePref_;
import telvetra.ie.devices.bluetooth.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Tep120Test {

    private Application context;
    private DevicePref_ devicePref;
    private Tep120 tep;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() {
        SdkMessages.resetSdk();
        context = ApplicationProvider.getApplicationContext();
        devicePref = new DevicePref_(context);
        devicePref.edit().bluetoothDeviceAddress().put("FC:D6:BD:18:F1:0B").bluetoothDeviceName().put("TEP_F0A")
                .deviceTypeName().put("TEP_120").vehicleCrashIndexReportThreshold().put(50).apply();
        tep = new Tep120(context, new AudioPlayer(context));
        tep.registerCallback(callback);
    }

    @After
    public void tearDown() {
        SdkMessages.resetSdk();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each a 100 ms real sleep followed by running the main looper's due
        // tasks, so about 10 s in all. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startAndStopDriveATripWithTheEndOfTripDelay() throws Exception {
        // The delay is set to 60, and the test treats it as seconds: a 30 s stop keeps the trip,
        // while a 60 s stop ends it.
        new TripPref_(context).edit().endOfTripDelay().put(60L).apply();
        GpsManager gps = GpsManager_.getInstance_(context);
        assertFalse(tep.deviceDataReady());

        tep.onDrivingEventMessage(SdkMessages.drivingEvent(DrivingEventType.START));
        assertTrue(tep.deviceDataReady());
        await(() -> {
            // Each round feeds one more location update to GpsManager until a trip is in progress.
            gps.onLocationUpdate(new LocationInfo(53.34, -6.26, 50f, 14L, true, 0L, 90));
            return TripDataProvider.Companion.isTripInProgress();
        });

        // a stop shorter than the delay keeps the trip
        tep.onDrivingEventMessage(SdkMessages.drivingEvent(DrivingEventType.STOP));
        idleSeconds(30);
        // START arrives 30 s into the 60 s delay. After 60 more seconds the trip is still running,
        // so the restart cancelled the pending end.
        tep.onDrivingEventMessage(SdkMessages.drivingEvent(DrivingEventType.START));
        idleSeconds(60);
        assertTrue(tep.deviceDataReady());
        assertTrue(TripDataProvider.Companion.isTripInProgress());

        tep.onDrivingEventMessage(SdkMessages.drivingEvent(DrivingEventType.STOP));
        idleSeconds(60);
        assertFalse(tep.deviceDataReady());
        await(() -> !TripDataProvider.Companion.isTripInProgress());
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void crashAboveThresholdRunsTheCountdownToTheCrashReport() {
        // The third argument is what later shows up as the max crash index. Here it is 40, under
        // the threshold of 50, so no countdown starts.
        tep.onCrashMessage(SdkMessages.crash(7, 1, 40, CrashSeverity.SMALL));
        assertFalse(devicePref.emergencyCallCountdownActive().get());

        tep.onCrashMessage(SdkMessages.crash(7, 2, 80, CrashSeverity.MASSIVE));
        tep.onCrashMessage(SdkMessages.crash(7, 3, 60, CrashSeverity.MEDIUM));
        // Both 80 and 60 exceed 50, so the countdown starts and broadcasts its start, but nothing
        // reaches the callback yet.
        assertTrue(devicePref.emergencyCallCountdownActive().get());
        assertTrue(broadcastActions().contains(Tep120.CRASH_COUNTDOWN_STARTED_INTENT_ACTION));
        assertTrue(callback.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Tep120.CRASH_COUNTDOWN_MS));
        // After CRASH_COUNTDOWN_MS on the looper clock, exactly one crash is reported. It carries
        // the highest index seen, 80, with its severity MASSIVE, not the later 60 with MEDIUM.
        assertEquals(List.of("crash: MASSIVE"), callback.events);
        assertEquals(80, callback.lastMaxCrashIndex);
        assertFalse(devicePref.emergencyCallCountdownActive().get());
        // The countdown's end clears the active flag, stores a crash call time and broadcasts its
        // end.
        assertTrue(devicePref.lastOnCrashCallTimeInMs().get() > 0);
        assertTrue(broadcastActions().contains(Tep120.CRASH_COUNTDOWN_ENDED_INTENT_ACTION));
    }

    @Test
    public void cancelledCountdownReportsNothing() {
        tep.onCrashMessage(SdkMessages.crash(9, 1, 90, CrashSeverity.MASSIVE));
        // the crash screen's cancel clears the flag
        devicePref.edit().emergencyCallCountdownActive().put(false).apply();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Tep120.CRASH_COUNTDOWN_MS));
        assertTrue(callback.events.isEmpty());
    }
}
