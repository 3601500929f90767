/*
 * Keeps the list of known beacon major/minor pairs. The list is loaded from Preferences in the
 * constructor and written back through Preferences after each successful add and after each remove
 * call. Both add and remove refuse the 0/0 pair and only log it. getKnownBeaconValues returns the
 * stored list itself, so changes made through it are not saved until the next add or remove.
 */
package com.bosch.phyd.sdk;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class BeaconRegistry {

    private List<BeaconValues> mKnownBeaconValues;

    private Preferences mPreferences;

    private LogAbstract mLog;

    public static UUID getProximityUUID() {
        return UUID.fromString("58d79b40-bc2e-11e4-b205-0002a5d5c51b");
    }

    BeaconRegistry(Preferences preferences, LogAbstract log) throws IOException, ClassNotFoundException {
        mPreferences = preferences;
        mLog = log;
        mKnownBeaconValues = preferences.getKnownBeaconValues();
    }

    private void save() throws IOException {
        mPreferences.setKnownBeaconValues(mKnownBeaconValues);
    }

    void addBeaconValuesToKnownBeaconValues(BeaconValues values) throws IOException {
        if (values.getMajor() == 0 && values.getMinor() == 0) {
            mLog.appendLog("Adding major 0 and minor 0 to known beacon values has no effect");
            return;
        }
        // Equality compares major and minor, so a pair that is already known is skipped without
        // saving.
        if (mKnownBeaconValues.contains(values)) {
            return;
        }

        mKnownBeaconValues.add(values);
        save();
    }

    void removeBeaconValuesFromKnownBeaconValues(BeaconValues values) throws IOException {
        if (values.getMajor() == 0 && values.getMinor() == 0) {
            mLog.appendLog("Removing major 0 and minor 0 to known beacon values has no effect");
            return;
        }

        // Saves even when the pair was not in the list.
        mKnownBeaconValues.remove(values);
        save();
    }

    List<BeaconValues> getKnownBeaconValues() {
        return mKnownBeaconValues;
    }

}
