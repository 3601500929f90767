/*
 * Runs Link100 against a DirectCoreService built with Robolectric, plus local servers and a
 * DongleStub started for each test. It checks activation, trips, DTC reports, odometer writes,
 * drive upload, firmware updates, refused credentials and reconnection. setUp replaces the JVM's
 * default TLS context and host name verifier, starts the servers and the dongle, and writes their
 * addresses into Link100Pref_. It then builds the core, makes bindService return the core's
 * binder, and records every core callback through a dynamic proxy. Tests either build Link100
 * through link100() or start DeviceService_. tearDown stops Link100 if one exists, then the core,
 * dongle and servers, and restores the TLS defaults.
 */
package telvetra.ie.devices.bluetooth.tomtom.link100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.obsatro.business.ubi.commons.api.ServiceClientCallback;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.business.ubi.service.R;
import com.obsatro.stub.DongleStub;
import com.obsatro.stub.ShadowStubDongleDevice;
import com.obsatro.stub.WfcStubServer;
import com.obsatro.stub.WfmStubServer;

import ie.solrono.audio.AudioPlayer;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.client.models.responses.MultiTripResponse;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.Link100Pref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.stub.server.StubServer;
import ie.solrono.trips.JourneyEndReason;
import ie.solrono.trips.TripTestSupport;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import telvetra.ie.devices.DeviceService_;
import telvetra.ie.devices.callbacks.DeviceCallback;

/**
 * LINK 100 through the core: Link100 binds the core, boots it with the Link100Pref_ settings, which point at the web
 * API, messaging server and dongle stand-ins on 127.0.0.1, gets activated, and turns a drive into a trip; from the
 * device service's start, its events reach the app server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowStubDongleDevice.class)
public class Link100Test {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    private static final String MUID = "LINK100004711";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);
    /**
     * Copy-on-write lists filled by the callback proxies and read by await's conditions, so a read
     * during an add sees a consistent snapshot.
     */
    private final List<String> deviceEvents = new CopyOnWriteArrayList<>();
    private final List<UbiErrorCode> coreErrors = new CopyOnWriteArrayList<>();
    private final List<String> coreEvents = new CopyOnWriteArrayList<>();
    private WfcStubServer wfc;
    private WfmStubServer wfm;
    private DongleStub dongle;
    private ServiceController<DirectCoreService> core;
    private Link100 link100;
    private SSLContext defaultTls;
    private HostnameVerifier defaultVerifier;
    /** A driver of its own for each test, since the app server stand-in lives as long as the JVM. */
    private final String dan = "LINK" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        TripTestSupport.INSTANCE.resetBeans();
        // Must run before any client or server opens a TLS connection, because it replaces
        // JVM-wide defaults. tearDown puts the saved ones back.
        trustStandInsBySetting();
        wfc = new WfcStubServer(0, "driver", "secret-pw", "api-key");
        wfc.addDongle(MUID, "CAK-4711");
        wfm = new WfmStubServer(0, wfc);
        // The dongle gets the same MUID and CAK-4711 value that wfc.addDongle registered for it.
        dongle = new DongleStub(ADDRESS, MUID, "WVWZZZ1JZXW000001", "CAK-4711", 50_000L, 200);
        // These credentials match the ones wfc was built with.
        // wrongCredentialsAreRefusedAndTheDongleIsNotActivated overwrites the password to break
        // that match.
        new Link100Pref_(app).edit().userName().put("driver").password().put("secret-pw").apiKey().put("api-key")
                .webfleetConnectServerHostName().put(wfc.hostName())
                .webfleetMessagingServerHostName().put(wfm.hostName())
                .webfleetMessagingServerPort().put(wfm.port()).apply();
        new DevicePref_(app).edit().bluetoothDeviceAddress().put(ADDRESS).deviceTypeName().put("LINK_100").apply();
        // A short end-of-trip delay of 2. The trip-end await advances the looper 250 ms per round
        // to get past it.
        new TripPref_(app).edit().endOfTripDelay().put(2L).apply();

        Intent intent = new Intent(app, DirectCoreService.class);
        core = Robolectric.buildService(DirectCoreService.class, intent).create();
        // Makes a bindService to DirectCoreService receive this core's binder, so Link100 talks to
        // the instance the test created and observes.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DirectCoreService.class),
                core.get().onBind(intent));
        // Handles every ServiceClientCallback method. Error codes and firmware update statuses are
        // recorded by value, and every method name, equals and hashCode included, is added to
        // coreEvents.
        core.get().addCallback((ServiceClientCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ServiceClientCallback.class }, (proxy, method, args) -> {
                    if (method.getName().equals("onError")) {
                        coreErrors.add(((ServiceClientCallback.UbiErrorCodeResponse) args[0]).errorCode);
                    } else if (method.getName().equals("onFirmwareUpdateStatusUpdate")) {
                        coreEvents.add(((ServiceClientCallback.FirmwareUpdateStatusResponse) args[0]).firmwareUpdateStatus.name());
                    }
                    coreEvents.add(method.getName());
                    // equals and hashCode use identity, so the core can hold and compare the proxy
                    // in its collections. Every other method returns null.
                    return method.getName().equals("equals") ? (Object) (proxy == args[0])
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : null;
                }));
    }

    /** Link100 as the device service uses it, without the service. */
    private Link100 link100() {
        link100 = new Link100(app, new AudioPlayer(app));
        // Records each device callback by name and, as DeviceService does, starts Link100 once the
        // device connects.
        link100.registerCallback((DeviceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DeviceCallback.class }, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    deviceEvents.add(method.getName());
                    if (method.getName().equals("onDeviceConnected")) {
                        link100.start(); // as DeviceService does
                    }
                    return null;
                }));
        return link100;
    }

    @After
    public void tearDown() throws Exception {
        // Stops Link100, with the service-destroyed reason and the current trip data, before the
        // core and servers it talks to are shut down.
        if (link100 != null) {
            link100.stop(JourneyEndReason.SERVICE_DESTROYED_REASON, TripDataProvider.Companion.getTripData());
        }
        core.destroy();
        dongle.stop();
        wfm.stop();
        wfc.stop();
        TripTestSupport.INSTANCE.resetBeans();
        // Restores the JVM-wide TLS defaults saved by trustStandInsBySetting, so they do not carry
        // over to later tests in the same JVM.
        SSLContext.setDefault(defaultTls);
        HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
    }

    /** A registered driver with the dongle chosen and GPS on starts the device service, as the splash does. */
    private ServiceController<DeviceService_> startDeviceService() throws Exception {
        // Makes sure the shared StubServer exists before the client registers the driver against
        // it.
        StubServer.shared();
        ClientManager_.getInstance_(app).solronoClient()
                .registerUser(dan, "imei-link100", "0851111111", "1.0", "0", "2026-12-16 07:00:00", 0).execute();
        new UserPref_(app).edit().dan().put(dan).imei().put("imei-link100").apply();
        // Only deviceSelected is set here, because setUp already wrote the address and the
        // LINK_100 type.
        new DevicePref_(app).edit().deviceSelected().put(true).apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildService(DeviceService_.class).create().startCommand(0, 1);
    }

    @Test
    public void aDriveFromTheServiceStartIsUploadedAsATripThatEndsAfterTheEngineOffDelay() throws Exception {
        StubServer server = StubServer.shared();
        dongle.dtcCodes.addAll(List.of("P0420", "P0300"));

        ServiceController<DeviceService_> service = startDeviceService();
        try {
            await("activation", () -> new Link100Pref_(app).deviceActivated().get());
            assertTrue(dongle.isActivated());
            // Polls until the messaging server lists exactly this dongle's MUID as linked.
            await("messaging link", () -> wfm.links.equals(List.of(MUID)));

            fix(locationManager, 53.3500);
            fix(locationManager, 53.3502);
            fix(locationManager, 53.3504);
            // A drive of 16 speed values that starts and ends at 36 with 72 in between, surrounded
            // by location updates. The engine-off await then waits for the drive to finish.
            dongle.drive(36, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 36);
            await("trip start", () -> TripDataProvider.Companion.isTripInProgress());
            fix(locationManager, 53.3506);
            await("engine off", () -> !dongle.isEngineOn());
            // At least 50 m is travelled while the trip stays open, because the end-of-trip delay
            // has not yet passed.
            await("trip distance", () -> TripDataProvider.Companion.getTripData().getTripDistanceInM() >= 50);
            assertTrue(TripDataProvider.Companion.isTripInProgress());
            // The dongle's two codes are stored together, joined by %0D, and reported to the
            // server as two separate entries in the same order.
            assertEquals("P0420%0DP0300", new Link100Pref_(app).activeDtc().get());
            await("DTC report", () -> server.app.driver(dan).dtcs.equals(List.of("P0420", "P0300")));

            // Each round advances the looper 250 ms, so the end-of-trip delay set in setUp can run
            // out. With the zero step the looper clock would not move.
            await("trip end", Duration.ofMillis(250), () -> !TripDataProvider.Companion.isTripInProgress());
            await("end event uploaded", () -> events(server).contains("6"));
            assertEquals("5", events(server).get(0));
            // Reading the trips back through the app's client must show exactly one journey.
            MultiTripResponse trips = ClientManager_.getInstance_(app).solronoClient()
                    .getTripsInfo(dan, "imei-link100", 20).execute().body();
            assertEquals("the trip shows in the app's trips", 1, trips.getNumberOfJourneysReturned());

            // A later report that adds a code sends it apart from the stored ones.
            dongle.dtcCodes.add("P0442");
            dongle.drive(36, 36);
            // The second report adds three entries after the first two: the new code followed by
            // both stored codes again, five entries in all.
            await("later DTC report", () -> server.app.driver(dan).dtcs.equals(
                    List.of("P0420", "P0300", "P0442", "P0420", "P0300")));
        } finally {
            service.destroy();
        }
    }

    private List<String> events(StubServer server) {
        // Event types of this driver's uploaded events, in server order. An event without
        // eventType gives null.
        List<String> types = new ArrayList<>();
        for (Map<String, String> event : server.app.driver(dan).events) {
            types.add(event.get("eventType"));
        }
        return types;
    }

    /** A GPS fix from the platform's location manager, two seconds after the last one. */
    private static void fix(LocationManager locationManager, double latitude) {
        // Idles 2 s first, so this update is stamped two seconds after the previous one and any
        // due looper work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-6.2603);
        location.setAccuracy(5f);
        // 20 m/s is 72 km/h, the same speed as the drive's 72 values.
        location.setSpeed(20f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Two GPS fixes and a short drive at 72 km/h, which the app records as a trip. */
    private void aDriveStartsATrip() throws Exception {
        fix(locationManager, 53.3500);
        fix(locationManager, 53.3502);
        dongle.drive(72, 72, 72, 72, 72, 72, 72, 72);
        await("trip start", () -> TripDataProvider.Companion.isTripInProgress());
    }

    @Test
    public void theOdometerSetInTheAppIsWrittenToTheDongle() throws Exception {
        new DevicePref_(app).edit().odometerUpdateRequired().put(true).apply();
        // Asks for 120000 m with odometerUpdateRequired set. After a drive the flag clears, the
        // dongle reads 120000 within 30 m, and the reset baseline stores the same value.
        new SettingsPref_(app).edit().odometerInMeters().put(120_000L).apply();
        link100().connect();
        await("activation", () -> new Link100Pref_(app).deviceActivated().get());

        dongle.drive(50, 50, 50, 50, 50, 50, 50, 50);
        await("odometer change", () -> !new DevicePref_(app).odometerUpdateRequired().get());
        assertEquals(120_000L, dongle.odometerInM(), 30);
        assertEquals(120_000L, new DevicePref_(app).odometerInMetresAtLastReset().get().longValue());
    }

    @Test
    public void theDrivesOfADongleThatConnectsAgainAreSyncedAndTheServerReportsThemStored() throws Exception {
        link100().connect();
        await("activation", () -> new Link100Pref_(app).deviceActivated().get());
        dongle.drive(0, 0);
        await("engine off", () -> !dongle.isEngineOn());

        // Dropping the link makes the core upload the dongle's stored drive data. Exactly one
        // payload reaches the messaging server, and its text holds the 50000 value the dongle was
        // built with, twice.
        dongle.dropLink();
        await("upload to server finished", () -> coreEvents.contains("onUploadToServerFinished"));
        assertEquals(1, wfm.kibaPayloads.size());
        assertEquals("drive 50000-50000", new String(wfm.kibaPayloads.get(0), "UTF-8"));
    }

    @Test
    public void anOfferedFirmwareIsInstalledWithItsProgressAndALaterDriveIsATrip() throws Exception {
        // Offers version 2001 with an image reporting 2.1.7 and a 10000-byte zero body before the
        // service starts. The dongle must report 2.1.7 afterwards.
        wfm.offerFirmware(2001, DongleStub.firmwareImage(2, 1, 7, new byte[10_000]));
        ServiceController<DeviceService_> service = startDeviceService();
        try {
            await("firmware update finished", () -> coreEvents.contains("UPLOAD_FINISHED"));
            assertTrue(coreEvents.containsAll(List.of("DOWNLOAD_PROGRESS", "DOWNLOAD_FINISHED", "UPLOAD_PROGRESS")));
            await("dongle restarted on the new firmware", () -> new Link100Pref_(app).dongleDisconnectCount().get() == 1);
            assertEquals("2.1.7", dongle.firmwareVersion());

            aDriveStartsATrip();
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aFirmwareMissingFromTheFtpServerFailsItsDownloadAndADriveIsStillATrip() throws Exception {
        // offered by the messaging server, but its file is not on the FTP stand-in
        wfm.latestFirmwareFileId = 99;
        wfm.latestFirmwareSize = 10_000;
        wfm.latestFirmwareVersion = 2001;
        ServiceController<DeviceService_> service = startDeviceService();
        try {
            await("firmware download failed", () -> coreEvents.contains("DOWNLOAD_FAILED"));
            assertFalse(coreEvents.contains("DOWNLOAD_FINISHED"));

            aDriveStartsATrip();
        } finally {
            service.destroy();
        }
    }

    @Test
    public void wrongCredentialsAreRefusedAndTheDongleIsNotActivated() throws Exception {
        new Link100Pref_(app).edit().password().put("wrong").apply();
        link100().connect();
        // The refusal arrives through the core's onError as an authentication-failure code. The
        // dongle then stays unactivated and the messaging server has no link.
        await("refusal", () -> coreErrors.contains(UbiErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE));
        assertFalse(new Link100Pref_(app).deviceActivated().get());
        assertFalse(dongle.isActivated());
        assertTrue(wfm.links.isEmpty());
    }

    @Test
    public void aLostDongleLinkIsReconnected() throws Exception {
        link100().connect();
        await("activation", () -> new Link100Pref_(app).deviceActivated().get());
        // Clearing the events from activation means the connected event awaited below can only
        // come from the reconnect.
        deviceEvents.clear();

        dongle.dropLink();
        await("disconnect", () -> deviceEvents.contains("onDeviceDisconnected"));
        await("reconnect", () -> deviceEvents.contains("onDeviceConnected"));
    }

    /**
     * The run trusts the messaging server stand-in by setting: the JVM's default TLS context takes the app's own
     * bundled trust store, and the default host name verifier checks the certificate's address entries.
     */
    private void trustStandInsBySetting() throws Exception {
        defaultTls = SSLContext.getDefault();
        defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        // The core's bundled PKCS12 trust store, read from its raw resources, becomes the only
        // source of trust anchors for the new default context.
        try (InputStream in = app.getResources().openRawResource(R.raw.serversmartphonestore)) {
            trustStore.load(in, "secret".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                // Accepts a host only if it equals the value of one subject alternative name on
                // the peer's first certificate; index 1 of each entry is that value. Any
                // exception, including one from a certificate that has no such names, rejects the
                // host.
                for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
                    if (host.equals(name.get(1))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        });
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // A zero step runs only the looper tasks already due, without moving its clock.
        await(what, Duration.ZERO, condition);
    }

    /**
     * Idles the main looper, where the core's callbacks arrive, until the condition holds (45 s at most: a failed
     * event upload is retried after 30 s), moving the device clock on by the step each time (the end-of-trip delay
     * runs on it).
     */
    private static void await(String what, Duration step, Callable<Boolean> condition) throws Exception {
        // Real time bounds the wait at 45 s, however far the looper clock is moved.
        long end = System.currentTimeMillis() + 45_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.call()) {
                return;
            }
            // A 20 ms real sleep between rounds gives work on other threads time to progress
            // before the next check.
            Thread.sleep(20);
        }
        fail("no " + what);
    }
}
