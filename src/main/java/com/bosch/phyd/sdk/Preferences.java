/*
 * Contract for the SDK's persisted state: known beacon values, a default beacon value, the list of
 * known devices and the last connection configuration, plus per-device autocalibration messages.
 * PreferencesImpl backs it with SharedPreferences and PreferencesImplMock with in-memory fields.
 * Getters that deserialize stored objects declare IOException and ClassNotFoundException, while
 * the autocalibration methods declare no checked exceptions.
 */
package com.bosch.phyd.sdk;

import java.io.IOException;
import java.util.List;

interface Preferences {
    /**
     * Store that holds the four object keys below. In PreferencesImpl, autocalibration data lives
     * instead in a separate store named after the device address.
     */
    String SDK_PREFERENCES_NAME = "TEP_SDK_PREFERENCES";

    String KEY_KNOWN_BEACON_VALUES = "KnownBeaconValues";
    String KEY_DEFAULT_BEACON_VALUES = "DefaultBeaconValues";
    String KEY_KNOWN_DEVICES = "LastKnownDevices";
    String KEY_LAST_CONFIG = "LastConnectionConfiguration";
    String KEY_AUTOCALIBRATION_MESSAGE_1 = "autocalibrationMessage1";
    String KEY_AUTOCALIBRATION_MESSAGE_2 = "autocalibrationMessage2";

    /**
     * Both implementations replace the known-device list with a single entry built from a legacy
     * stored address.
     */
    void migrateLastPeripheralMacAddress() throws IOException;
    List<BeaconValues> getKnownBeaconValues() throws IOException, ClassNotFoundException;
    void setKnownBeaconValues(List<BeaconValues> beaconValuesList) throws IOException;
    BeaconValues getDefaultBeaconValues() throws IOException, ClassNotFoundException;
    void setDefaultBeaconValues(BeaconValues beaconValues) throws IOException;
    List<KnownDevice> getKnownDevices() throws IOException, ClassNotFoundException;
    void setKnownDevices(List<KnownDevice> deviceList) throws IOException;
    ConnectionConfiguration getLastConnectionConfiguration() throws IOException, ClassNotFoundException;
    void setLastConnectionConfiguration(ConnectionConfiguration connectionConfiguration) throws IOException;

    AutocalibrationStatus getAutocalibrationStatusFromPreferences(String deviceAddress);
    void removeAutocalibrationDataFromPreferences(String deviceAddress);
    /**
     * messageDataKey selects which message slot is written.
     */
    void updateAutocalibrationStatusInPreferences(String deviceAddress, String messageDataKey, String messageDataString);
    String getAutocalibrationMessageDataString(String BtDeviceAddress, String key);
    String[] getAutocalibrationData(String address);
}
