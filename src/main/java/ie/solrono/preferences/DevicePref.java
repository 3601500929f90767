/*
 * Declares the device settings: the type name, distance and odometer-reset values,
 * last-announcement times, Bluetooth address and name, connection and emergency-call flags, fleet
 * device sets and the scan sleep time.
 */
package ie.solrono.preferences;

import java.util.Set;

public interface DevicePref {
    String deviceTypeName();

    float finalDistanceAdjustment();
    long odometerResetDistanceThresholdKm();
    boolean odometerUpdateRequired();
    long odometerInMetresAtLastReset();
    String lastOdometerResetDate();
    long lastOdometerResetAnnouncementTimeInMs();
    long lastPhoneSettingsWarningAnnouncementTimeInMs();
    long lastTepConnectionWarningTimeInMs();
    long lastTepConnectionWarningAnnouncementTimeInMs();
    int odometerResetCode();

    String bluetoothDeviceAddress();
    String bluetoothDeviceName();
    boolean sdkBluetoothMacAddressUpdated();
    boolean gracefulDeviceServiceFinish();
    boolean deviceSelected();
    long lastBtDeviceFailureAnnouncementTimeInMs();

    boolean attemptingToConnectToDevice();

    boolean emergencyCallCountdownActive();
    long lastOnCrashCallTimeInMs();

    boolean deviceIsTypeTEP();
    String currentConnectedDeviceName();

    String forceRepairToSDKMACAddress();
    String forceRepairToAndroidMACAddress();

    /**
     * Both fleet entries are string sets. DevicePref_ gives them an empty default, so an unset key
     * reads as an empty set.
     */
    Set<String> fleetDevices();

    Set<String> fleetDevicesAndroidMacAddress();

    boolean thereAreKnownDevices();
    int vehicleCrashIndexReportThreshold();

    boolean userSelectDeviceIsTEP();
    boolean userHasSelectedDevice();
    long scanOffSleepInMs();
}
