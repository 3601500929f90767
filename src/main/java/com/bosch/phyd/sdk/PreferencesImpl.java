/*
 * Implements Preferences on top of SharedPreferences. Each object is serialized to bytes by its
 * own class, hex-encoded, and stored in the TEP_SDK_PREFERENCES store: single values as a string,
 * lists as a string set. Reading reverses these steps. Autocalibration messages live in a separate
 * private store per device address, under the two message keys. Writes use apply(), which updates
 * memory at once and writes to disk asynchronously.
 */
package com.bosch.phyd.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PreferencesImpl implements Preferences {
    private Context mContext;

    PreferencesImpl(Context context) {
        mContext = context;
    }

    @Override
    public void migrateLastPeripheralMacAddress() throws IOException {
        // Reads the legacy store and key. Because both keys are removed below, later calls find
        // nothing and return early, so migration happens once.
        SharedPreferences sharedPref = mContext.getSharedPreferences("lastConnectedDeviceData", Context.MODE_PRIVATE);
        String lastConnectedDeviceStringAddress = sharedPref.getString("LastConnectedDevice", null);
        if (lastConnectedDeviceStringAddress == null) {
            return;
        }

        KnownDevice legacyDeviceInformation = new KnownDevice(lastConnectedDeviceStringAddress,
                null,
                "Unknown",
                null);

        List<KnownDevice> deviceList = new ArrayList<>();
        deviceList.add(legacyDeviceInformation);
        // Replaces the whole known-device list with just the legacy entry rather than merging it.
        setKnownDevices(deviceList);

        // Legacy keys are removed only after the new list is written, so an IOException from
        // setKnownDevices leaves the old data in place.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("lastConnectedDeviceData",
                Context.MODE_PRIVATE).edit();
        editor.remove("LastConnectedDevice");
        editor.remove("LastConfig");
        editor.apply();
    }

    @Override
    public List<BeaconValues> getKnownBeaconValues() throws IOException, ClassNotFoundException {
        // Entries come back from a set, so the order of the returned list is not the order that
        // was saved.
        Set<String> encodedBeaconValuesList = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(Preferences.KEY_KNOWN_BEACON_VALUES, null);

        List<BeaconValues> beaconValuesList = new ArrayList<>();
        // A missing key gives an empty list, not null.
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
        // Collected into a HashSet, so entries that serialize to identical bytes are stored once.
        // The new set replaces the previous one entirely.
        Set<String> encodedBeaconValuesList = new HashSet<>();
        for (BeaconValues beaconValues : beaconValuesList) {
            encodedBeaconValuesList.add(DataUtils.hexEncodedString(beaconValues.serializeToBytes()));
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet(Preferences.KEY_KNOWN_BEACON_VALUES, encodedBeaconValuesList);
        editor.apply();
    }

    @Override
    public BeaconValues getDefaultBeaconValues() throws IOException, ClassNotFoundException {
        String encodedBeaconValues = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(Preferences.KEY_DEFAULT_BEACON_VALUES, null);
        // A missing key gives null.
        if (encodedBeaconValues == null) {
            return null;
        }

        byte[] data = DataUtils.hexToBytes(encodedBeaconValues);
        return BeaconValues.deserializeFromBytes(data);
    }

    @Override
    public void setDefaultBeaconValues(BeaconValues beaconValues) throws IOException {
        // A null argument fails at serializeToBytes; this method offers no way to clear the stored
        // default.
        String encodedBeaconValues = DataUtils.hexEncodedString(beaconValues.serializeToBytes());
        SharedPreferences.Editor editor = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Preferences.KEY_DEFAULT_BEACON_VALUES, encodedBeaconValues);
        editor.apply();
    }

    @Override
    public List<KnownDevice> getKnownDevices() throws IOException, ClassNotFoundException {
        Set<String> encodedDevices = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(Preferences.KEY_KNOWN_DEVICES, null);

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
        // Same encoding as the beacon list: duplicates collapse and the whole stored set is
        // replaced.
        Set<String> encodedDevices = new HashSet<>();
        for (KnownDevice device : deviceList) {
            encodedDevices.add(DataUtils.hexEncodedString(device.serializeToBytes()));
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet(Preferences.KEY_KNOWN_DEVICES, encodedDevices);
        editor.apply();
    }

    @Override
    public ConnectionConfiguration getLastConnectionConfiguration() throws IOException, ClassNotFoundException {
        String encodedConnectionConfiguration = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(Preferences.KEY_LAST_CONFIG, null);
        if (encodedConnectionConfiguration == null) {
            return null;
        }

        byte[] connectionConfigurationData = DataUtils.hexToBytes(encodedConnectionConfiguration);
        return ConnectionConfiguration.deserializeFromBytes(connectionConfigurationData);
    }

    @Override
    public void setLastConnectionConfiguration(ConnectionConfiguration connectionConfiguration) throws IOException {
        // Unlike PreferencesImplMock, a null configuration fails here instead of clearing the
        // stored value.
        String encodedConnectionConfiguration = DataUtils.hexEncodedString(connectionConfiguration.serializeToBytes());
        SharedPreferences.Editor editor = mContext.getSharedPreferences(Preferences.SDK_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Preferences.KEY_LAST_CONFIG, encodedConnectionConfiguration);
        editor.apply();
    }



    @Override
    public AutocalibrationStatus getAutocalibrationStatusFromPreferences(String deviceAddress) {
        // The store is named after the device address, and the status depends only on message 1;
        // message 2 is not consulted.
        String hexMessageData = mContext.getSharedPreferences(deviceAddress, Context.MODE_PRIVATE).getString("autocalibrationMessage1", null);
        AutocalibrationStatus status;

        if (hexMessageData == null) {
            status = AutocalibrationStatus.UNKNOWN;
        } else {
            byte[] messageDataBytes1 = DataUtils.hexToBytes(hexMessageData);
            boolean isMessage1Calibrated = new AutocalibrationMessage(messageDataBytes1).isCalibrated();
            // No stored message gives UNKNOWN; otherwise the result is CALIBRATED or CALIBRATING,
            // as reported by isCalibrated.
            status = (isMessage1Calibrated) ? AutocalibrationStatus.CALIBRATED : AutocalibrationStatus.CALIBRATING;
        }

        return status;
    }

    @Override
    public void removeAutocalibrationDataFromPreferences(String deviceAddress) {
        // Only the two message keys are removed; the per-device store itself remains.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(deviceAddress, Context.MODE_PRIVATE).edit();
        editor.remove("autocalibrationMessage1");
        editor.remove("autocalibrationMessage2");
        editor.apply();
    }

    @Override
    public void updateAutocalibrationStatusInPreferences(String deviceAddress, String messageDataKey, String messageDataString) {
        SharedPreferences.Editor sharedPreferencesEditor = mContext.getSharedPreferences(deviceAddress, Context.MODE_PRIVATE).edit();
        // Writing message 1 drops message 2, so a stale second message never pairs with a new
        // first one; writing message 2 leaves message 1 untouched.
        if (messageDataKey.equals("autocalibrationMessage1")) {
            sharedPreferencesEditor.remove("autocalibrationMessage2"); // a new first message drops the stored second one
        }
        sharedPreferencesEditor.putString(messageDataKey, messageDataString);
        sharedPreferencesEditor.apply();
    }

    @Override
    public String getAutocalibrationMessageDataString(String btDeviceAddress, String messageDataKey) {
        return mContext.getSharedPreferences(btDeviceAddress, Context.MODE_PRIVATE).getString(messageDataKey, null);
    }

    @Override
    public String[] getAutocalibrationData(String deviceAddress) {
        SharedPreferences pref = mContext.getSharedPreferences(deviceAddress, Context.MODE_PRIVATE);
        String str1 = pref.getString("autocalibrationMessage1", null);
        String str2 = pref.getString("autocalibrationMessage2", null);

        String[] strings;

        // Returns null when message 1 is missing, even if message 2 is stored. Otherwise it
        // returns one or two elements, in message order.
        if (str1 == null) {
            strings = null;
        } else if (str2 == null) {
            strings = new String[] { str1 };
        } else {
            strings = new String[] { str1, str2 };
        }

        return strings;
    }
}
