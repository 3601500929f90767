/*
 * In-memory Preferences for tests. It uses the same hex encoding as PreferencesImpl, so round
 * trips go through the real serialization code. Fields hold hex strings in place of a store, and
 * autocalibration data is a map from device address to a key-to-value map. Test hooks reset state,
 * seed the legacy address, add autocalibration entries directly, or null every field. It differs
 * from PreferencesImpl in three ways: migration runs whether or not a legacy address was set, a
 * new message 1 keeps message 2, and a null connection configuration clears the stored one.
 */
package com.bosch.phyd.sdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Mock implementation of {@link Preferences}.
 */
public class PreferencesImplMock implements Preferences {
    PreferencesImplMock() {}

    private Set<String> mKnownBeaconValues = new HashSet<>();
    private Set<String> mKnownDevices = new HashSet<>();
    private String mDefaultBeaconValues = null;
    private String mConnectionConfiguration = null;

    /**
     * Legacy address read by migrateLastPeripheralMacAddress; resetPreferences does not clear it.
     */
    private String mLastConnectedDeviceIn10_3;

    private HashMap<String, HashMap<String, String>> mMockAutocalibrationPreferences = new HashMap<>();

    /**
     * Restores the empty state that a fresh instance has, except for mLastConnectedDeviceIn10_3,
     * which is kept.
     */
    void resetPreferences() {
        mKnownBeaconValues = new HashSet<>();
        mKnownDevices = new HashSet<>();
        mDefaultBeaconValues = null;
        mConnectionConfiguration = null;
        mMockAutocalibrationPreferences = new HashMap<>();
    }

    @Override
    public void migrateLastPeripheralMacAddress() throws IOException {
        // No null check here: the known-device list is overwritten with this entry even when no
        // legacy address was set, in which case the address passed is null.
        KnownDevice legacyDeviceInformation = new KnownDevice(mLastConnectedDeviceIn10_3,
                null,
                "Unknown",
                null);

        List<KnownDevice> deviceList = new ArrayList<>();
        deviceList.add(legacyDeviceInformation);
        setKnownDevices(deviceList);
    }

    void setLastConnectedDeviceIn10_3(String address) {
        mLastConnectedDeviceIn10_3 = address;
    }

    @Override
    public List<BeaconValues> getKnownBeaconValues() throws IOException, ClassNotFoundException {
        Set<String> encodedBeaconValuesList = mKnownBeaconValues;

        List<BeaconValues> beaconValuesList = new ArrayList<>();
        // Only true after setValuesToNull; in that case an empty list is returned.
        if (encodedBeaconValuesList == null) {
            return beaconValuesList;
        }

        for (String encodedBeaconValues : encodedBeaconValuesList) {
            BeaconValues beaconValues = BeaconValues.deserializeFromBytes(DataUtils.hexToBytes(encodedBeaconValues));
            beaconValuesList.add(beaconValues);
        }

        return beaconValuesList;
    }

    @Override
    public void setKnownBeaconValues(List<BeaconValues> beaconValuesList) throws IOException {
        Set<String> encodedBeaconValuesList = new HashSet<>();
        for (BeaconValues beaconValues : beaconValuesList) {
            encodedBeaconValuesList.add(DataUtils.hexEncodedString(beaconValues.serializeToBytes()));
        }
        // Replaces the stored set outright; previously known values are discarded.
        mKnownBeaconValues = encodedBeaconValuesList;
    }

    @Override
    public BeaconValues getDefaultBeaconValues() throws IOException, ClassNotFoundException {
        String encodedBeaconValues = mDefaultBeaconValues;
        if (encodedBeaconValues == null) {
            return null;
        }

        byte[] data = DataUtils.hexToBytes(encodedBeaconValues);
        return BeaconValues.deserializeFromBytes(data);
    }

    @Override
    public void setDefaultBeaconValues(BeaconValues beaconValues) throws IOException {
        String encodedBeaconValues = DataUtils.hexEncodedString(beaconValues.serializeToBytes());
        mDefaultBeaconValues = encodedBeaconValues;
    }

    @Override
    public List<KnownDevice> getKnownDevices() throws IOException, ClassNotFoundException {
        Set<String> encodedDevices = mKnownDevices;

        List<KnownDevice> deviceList = new ArrayList<>();
        if (encodedDevices == null) {
            return deviceList;
        }

        for (String encodedDevice : encodedDevices) {
            KnownDevice device = KnownDevice.deserializeFromBytes(DataUtils.hexToBytes(encodedDevice));
            deviceList.add(device);
        }

        return deviceList;
    }

    @Override
    public void setKnownDevices(List<KnownDevice> deviceList) throws IOException {
        Set<String> encodedDevices = new HashSet<>();
        for (KnownDevice device : deviceList) {
            encodedDevices.add(DataUtils.hexEncodedString(device.serializeToBytes()));
        }
        mKnownDevices = encodedDevices;
    }

    @Override
    public ConnectionConfiguration getLastConnectionConfiguration() throws IOException, ClassNotFoundException {
        String encodedConnectionConfiguration = mConnectionConfiguration;
        if (encodedConnectionConfiguration == null) {
            return null;
        }

        byte[] connectionConfigurationData = DataUtils.hexToBytes(encodedConnectionConfiguration);
        return ConnectionConfiguration.deserializeFromBytes(connectionConfigurationData);
    }

    @Override
    public void setLastConnectionConfiguration(ConnectionConfiguration connectionConfiguration) throws IOException {
        // Null clears the stored configuration, so getLastConnectionConfiguration then returns
        // null.
        if (connectionConfiguration == null) {
            mConnectionConfiguration = null;
            return;
        }

        String encodedConnectionConfiguration = DataUtils.hexEncodedString(connectionConfiguration.serializeToBytes());
        mConnectionConfiguration = encodedConnectionConfiguration;
    }
    
    @Override
    public AutocalibrationStatus getAutocalibrationStatusFromPreferences(String deviceAddress) {
        String hexMessageData;
        // A missing device map and a missing message-1 key both lead to UNKNOWN below.
        HashMap<String, String> hashMap = mMockAutocalibrationPreferences.get(deviceAddress);
        if (hashMap != null) {
            hexMessageData = hashMap.get("autocalibrationMessage1");
        } else {
            hexMessageData = null;
        }

        AutocalibrationStatus status;
        if (hexMessageData == null) {
            status = AutocalibrationStatus.UNKNOWN;
        } else {
            byte[] messageDataBytes1 = DataUtils.hexToBytes(hexMessageData);
            boolean isMessage1Calibrated = new AutocalibrationMessage(messageDataBytes1).isCalibrated();
            status = (isMessage1Calibrated) ? AutocalibrationStatus.CALIBRATED : AutocalibrationStatus.CALIBRATING;
        }

        return status;
    }

    @Override
    public void removeAutocalibrationDataFromPreferences(String deviceAddress) {
        // Leaves an empty inner map for the device; getters treat it the same as an absent device.
        HashMap<String, String> hashMap = mMockAutocalibrationPreferences.get(deviceAddress);
        if (hashMap != null) {
            hashMap.remove("autocalibrationMessage1");
            hashMap.remove("autocalibrationMessage2");
        }
    }

    @Override
    public void updateAutocalibrationStatusInPreferences(String deviceAddress, String messageDataKey, String messageDataString) {
        HashMap<String, String> hashMap = mMockAutocalibrationPreferences.get(deviceAddress);
        // Unlike PreferencesImpl, writing message 1 here does not remove a stored message 2.
        if (hashMap == null) { // If there was no known value for the device yet -> add a new entry
            hashMap = new HashMap<>();
        }

        hashMap.put(messageDataKey, messageDataString); // put/replace value in the HashMap
        // A new inner map only becomes visible through this put; for an existing map it simply
        // re-stores the same reference.
        mMockAutocalibrationPreferences.put(deviceAddress, hashMap); // put/replace HashMap in mMockAutocalibrationPreferences
    }

    @Override
    public String getAutocalibrationMessageDataString(String btDeviceAddress, String messageDataKey) {
        HashMap<String, String> hashMap = mMockAutocalibrationPreferences.get(btDeviceAddress);
        if (hashMap == null) {
            return null;
        }

        return hashMap.get(messageDataKey);
    }

    @Override
    public String[] getAutocalibrationData(String deviceAddress) {
        String firstMessage;
        String secondMsg;
        HashMap<String, String> hashMap = mMockAutocalibrationPreferences.get(deviceAddress);
        if (hashMap != null) {
            firstMessage = hashMap.get("autocalibrationMessage1");
            secondMsg = hashMap.get("autocalibrationMessage2");
        } else {
            firstMessage = null;
            secondMsg = null;
        }

        String[] strings;

        // Same shape as PreferencesImpl: null without message 1, otherwise one or two elements in
        // message order.
        if (firstMessage == null) {
            strings = null;
        } else if (secondMsg == null) {
            strings = new String[] { firstMessage };
        } else {
            strings = new String[] { firstMessage, secondMsg };
        }

        return strings;
    }

    /**
     * Test hook that writes any key for a device, with the same map handling as
     * updateAutocalibrationStatusInPreferences.
     */
    void addAutocalibration(String deviceAddress, String key, String value) {
        // Retrieve the existing device-related data from the HashMap
        HashMap<String, String> hashMap;
        if (mMockAutocalibrationPreferences.get(deviceAddress) == null) {
            hashMap = new HashMap<>();
        } else {
            hashMap = mMockAutocalibrationPreferences.get(deviceAddress);
        }

        hashMap.put(key, value);
        mMockAutocalibrationPreferences.put(deviceAddress, hashMap); 
    }

    /**
     * Nulls every field so the list getters take their null branches and return empty lists, and
     * the single-value getters return null.
     */
    void setValuesToNull() {
        mKnownBeaconValues = null;
        mKnownDevices = null;
        mDefaultBeaconValues = null;
        mConnectionConfiguration = null;
        mMockAutocalibrationPreferences = null;
    }
}
