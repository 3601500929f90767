/*
 * Implements DeviceCallback by appending one short string per call to a public list, in arrival
 * order, so a test can compare the whole sequence with a single equals. Only a crash keeps more
 * than a label: its severity goes into the line and its max crash index into lastMaxCrashIndex,
 * while its other arguments are dropped.
 */
package telvetra.ie.devices.bluetooth;

import java.util.ArrayList;
import java.util.List;

import telvetra.ie.devices.callbacks.DeviceCallback;

/**
 * Records the device events a DeviceCallback receives, one line each.
 */
public class RecordingCallback implements DeviceCallback {

    public final List<String> events = new ArrayList<>();
    /**
     * Stays -1 until the first crash arrives, and each later crash overwrites it.
     */
    public int lastMaxCrashIndex = -1;

    @Override public void onDeviceAlreadyConnected() { events.add("alreadyConnected"); }
    @Override public void onDeviceConnected() { events.add("connected"); }
    @Override public void onDeviceConnectionFailed(String msg) { events.add("failed: " + msg); }
    @Override public void onDeviceConnectionTimeout() { events.add("timeout"); }

    @Override
    public void onVehicleCrashEvent(String dan, String imei, double lat, double lon, int bearing, int speed,
                                    String timestamp, String severity, int gpsAge, boolean gpsLocationAccurate,
                                    int maxCrashIndex) {
        events.add("crash: " + severity);
        lastMaxCrashIndex = maxCrashIndex;
    }

    @Override public void onDtcEvent(String dan, String imei, String dtcStr) { events.add("dtc"); }
    @Override public void onVinAvailable(String dan, String imei, String vin) { events.add("vin"); }
    @Override public void onDeviceDisconnected(String msg) { events.add("disconnected"); }
    @Override public void onCriticalDeviceError(String msg) { events.add("critical: " + msg); }
}
