/*
 * Runs GenericBle against Robolectric's shadow Bluetooth LE scanner. The device counts as
 * connected while its address shows up in scan results, and as disconnected once it has stayed
 * absent for the disappear time. setUp stores the address in DevicePref_ with scanOffSleepInMs of
 * 0, enables the adapter and shortens the disappear time. nextScanCycle advances the looper by one
 * scan period, so the queued results reach the next scan.
 */
package telvetra.ie.devices.bluetooth.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.List;

import ie.solrono.audio.AudioPlayer;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.GenericBlePref_;
import telvetra.ie.devices.bluetooth.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericBleTest {

    private static final String ABU = "AA:BB:CC:00:11:22";

    private Application context;
    private BluetoothAdapter adapter;
    private GenericBle abu;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        new DevicePref_(context).edit().bluetoothDeviceAddress().put(ABU).bluetoothDeviceName().put("ABU_1")
                .deviceTypeName().put("GENERIC_BLE").scanOffSleepInMs().put(0L).apply();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        abu = new GenericBle(context, new AudioPlayer(context));
        abu.registerCallback(callback);
        // the disappear time is 20 s in the app; a second keeps the test short
        Field field = GenericBle.class.getDeclaredField("visibleDevices");
        // Opens the private visibleDevices field by reflection, which is how the test reaches the
        // VisibleDevices instance inside GenericBle.
        field.setAccessible(true);
        ((VisibleDevices) field.get(abu)).setDisappearTimeInSeconds(1);
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** The shadow scanner hands its results to each scan that starts: the next scan cycle. */
    private void advertise(String address) {
        // The result has a null scan record, an RSSI of -60 and the current shadow elapsed
        // realtime as its timestamp.
        scanner().addScanResult(new ScanResult(adapter.getRemoteDevice(address), null, -60, SystemClock.elapsedRealtimeNanos()));
    }

    private void nextScanCycle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GenericBle.SCAN_ON_MS));
    }

    @SuppressWarnings("unchecked")
    private void stopAdvertising() throws Exception {
        // The shadow keeps its results in a private scanResults set. Clearing that set means no
        // later scan sees any device.
        Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
        results.setAccessible(true);
        ((Set<ScanResult>) results.get(scanner())).clear();
    }

    @Test
    public void presenceConnectsAndAbsenceDisconnects() throws Exception {
        // An address other than the configured one is seen but produces no event.
        advertise("AA:BB:CC:00:11:99");
        nextScanCycle();
        assertTrue(callback.events.isEmpty());

        advertise(ABU);
        nextScanCycle();
        // Two scan cycles with the device advertised produce one connected event and store its
        // address among the known devices.
        nextScanCycle();
        assertEquals(List.of("connected"), callback.events);
        assertTrue(abu.isDiscovered());
        assertTrue(new GenericBlePref_(context).knownDevices().get().contains(ABU));

        stopAdvertising();
        nextScanCycle();
        // A real 2.5 s sleep outlasts the 1 s disappear time set in setUp. Running the looper
        // afterwards then yields one disconnected event.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "disconnected"), callback.events);
        assertFalse(abu.isDiscovered());

        advertise(ABU);
        // This time a single cycle is enough to report the device connected again.
        nextScanCycle();
        assertEquals(List.of("connected", "disconnected", "connected"), callback.events);
    }

    @Test
    public void stoppedScanHearsNothing() {
        abu.deviceStopScan();
        advertise(ABU);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // After deviceStopScan no scan callback stays registered, so a minute of looper time with
        // the device advertised reports nothing.
        assertTrue(scanner().getScanCallbacks().isEmpty());
        assertTrue(callback.events.isEmpty());
    }
}
