/*
 * Gives typed access to device, odometer, Bluetooth and announcement settings stored in the app's
 * default SharedPreferences. Each reader method builds a field for one key, together with the
 * value returned while that key is unset. edit() returns DevicePrefEditor_, whose methods name the
 * same keys without defaults and return the editor, so several writes chain before they are
 * applied. Reader and editor must use identical key strings. AtdStatusPref_ and GenericBlePref_
 * use the same default file, so key names must stay distinct across all three classes.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class DevicePref_
    extends SharedPreferencesHelper
{


    /**
     * Every instance reads and writes the same default preferences file, whichever Context of this
     * app it was built from.
     */
    public DevicePref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call makes a new editor. Its writes reach storage only when the editor's changes are
     * applied.
     */
    public DevicePrefEditor_ edit() {
        return new DevicePrefEditor_(getSharedPreferences());
    }

    /**
     * Reads TEP until a name is stored. This matches deviceIsTypeTEP and userSelectDeviceIsTEP,
     * which read true by default.
     */
    public StringPrefField deviceTypeName() {
        return stringField("deviceTypeName", "TEP");
    }

    /**
     * Reads 1.0f until a value is stored. The value is kept as a single-precision float.
     */
    public FloatPrefField finalDistanceAdjustment() {
        return floatField("finalDistanceAdjustment", 1.0f);
    }

    /**
     * The int literal 2000 is widened to long and is returned until a threshold is stored.
     */
    public LongPrefField odometerResetDistanceThresholdKm() {
        return longField("odometerResetDistanceThresholdKm", 2000);
    }

    public BooleanPrefField odometerUpdateRequired() {
        return booleanField("odometerUpdateRequired", false);
    }

    /**
     * Reads 0 until a reset value is written.
     */
    public LongPrefField odometerInMetresAtLastReset() {
        return longField("odometerInMetresAtLastReset", 0);
    }

    /**
     * Kept as a string rather than a number, so its format is whatever the writer used and it
     * cannot be compared arithmetically. A fixed default string is read until a value is stored.
     */
    public StringPrefField lastOdometerResetDate() {
        return stringField("lastOdometerResetDate", "01-01-2020");
    }

    /**
     * This key and the other TimeInMs keys read 0 until a time is stored. As longs, they hold
     * millisecond counts far beyond int range.
     */
    public LongPrefField lastOdometerResetAnnouncementTimeInMs() {
        return longField("lastOdometerResetAnnouncementTimeInMs", 0);
    }

    public LongPrefField lastPhoneSettingsWarningAnnouncementTimeInMs() {
        return longField("lastPhoneSettingsWarningAnnouncementTimeInMs", 0);
    }

    public LongPrefField lastTepConnectionWarningTimeInMs() {
        return longField("lastTepConnectionWarningTimeInMs", 0);
    }

    public LongPrefField lastTepConnectionWarningAnnouncementTimeInMs() {
        return longField("lastTepConnectionWarningAnnouncementTimeInMs", 0);
    }

    /**
     * Reads 0 until a code is stored.
     */
    public IntPrefField odometerResetCode() {
        return intField("odometerResetCode", 0);
    }

    /**
     * Defaults to a fixed non-empty string. Code that tests for an unset address must compare
     * against that string, not check for null or empty.
     */
    public StringPrefField bluetoothDeviceAddress() {
        return stringField("bluetoothDeviceAddress", "default-address");
    }

    /**
     * Defaults to a single space, so isEmpty() on an unset name returns false. A trim() is needed
     * to treat it as blank.
     */
    public StringPrefField bluetoothDeviceName() {
        return stringField("bluetoothDeviceName", " ");
    }

    public BooleanPrefField sdkBluetoothMacAddressUpdated() {
        return booleanField("sdkBluetoothMacAddressUpdated", false);
    }

    /**
     * One of three flags here that read true by default. The other two are deviceIsTypeTEP and
     * userSelectDeviceIsTEP.
     */
    public BooleanPrefField gracefulDeviceServiceFinish() {
        return booleanField("gracefulDeviceServiceFinish", true);
    }

    public BooleanPrefField deviceSelected() {
        return booleanField("deviceSelected", false);
    }

    public LongPrefField lastBtDeviceFailureAnnouncementTimeInMs() {
        return longField("lastBtDeviceFailureAnnouncementTimeInMs", 0);
    }

    /**
     * Flags like this one live in SharedPreferences, so a value left true survives a process
     * restart until something writes false.
     */
    public BooleanPrefField attemptingToConnectToDevice() {
        return booleanField("attemptingToConnectToDevice", false);
    }

    public BooleanPrefField emergencyCallCountdownActive() {
        return booleanField("emergencyCallCountdownActive", false);
    }

    public LongPrefField lastOnCrashCallTimeInMs() {
        return longField("lastOnCrashCallTimeInMs", 0);
    }

    /**
     * Reads true until written, so an unset store reports the TEP type.
     */
    public BooleanPrefField deviceIsTypeTEP() {
        return booleanField("deviceIsTypeTEP", true);
    }

    /**
     * Uses the same single-space default as bluetoothDeviceName.
     */
    public StringPrefField currentConnectedDeviceName() {
        return stringField("currentConnectedDeviceName", " ");
    }

    /**
     * These two default to an empty string, unlike the single-space defaults of the name fields
     * above.
     */
    public StringPrefField forceRepairToSDKMACAddress() {
        return stringField("forceRepairToSDKMACAddress", "");
    }

    public StringPrefField forceRepairToAndroidMACAddress() {
        return stringField("forceRepairToAndroidMACAddress", "");
    }

    /**
     * A new empty set is passed as the default on each call. An unset key therefore reads as an
     * empty set, and no default instance is shared between reads.
     */
    public StringSetPrefField fleetDevices() {
        return stringSetField("fleetDevices", new HashSet<String>(0));
    }

    public StringSetPrefField fleetDevicesAndroidMacAddress() {
        return stringSetField("fleetDevicesAndroidMacAddress", new HashSet<String>(0));
    }

    public BooleanPrefField thereAreKnownDevices() {
        return booleanField("thereAreKnownDevices", false);
    }

    /**
     * Reads 0 until a threshold is stored.
     */
    public IntPrefField vehicleCrashIndexReportThreshold() {
        return intField("vehicleCrashIndexReportThreshold", 0);
    }

    public BooleanPrefField userSelectDeviceIsTEP() {
        return booleanField("userSelectDeviceIsTEP", true);
    }

    /**
     * Reads false until written. It is a separate key from deviceSelected, and nothing here links
     * the two.
     */
    public BooleanPrefField userHasSelectedDevice() {
        return booleanField("userHasSelectedDevice", false);
    }

    /**
     * 30000 ms is 30 seconds. The L suffix makes the literal a long.
     */
    public LongPrefField scanOffSleepInMs() {
        return longField("scanOffSleepInMs", 30000L);
    }

    /**
     * The constructor is package-private, so editors come only from edit(). Each method names a
     * key, has no default, and returns a field whose setter returns this editor for chaining.
     */
    public static final class DevicePrefEditor_
        extends EditorHelper<DevicePrefEditor_>
    {


        DevicePrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<DevicePrefEditor_> deviceTypeName() {
            return stringField("deviceTypeName");
        }

        /**
         * Writing this key with a type other than the one its reader uses, for example an int,
         * makes the float read throw ClassCastException.
         */
        public FloatPrefEditorField<DevicePrefEditor_> finalDistanceAdjustment() {
            return floatField("finalDistanceAdjustment");
        }

        public LongPrefEditorField<DevicePrefEditor_> odometerResetDistanceThresholdKm() {
            return longField("odometerResetDistanceThresholdKm");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> odometerUpdateRequired() {
            return booleanField("odometerUpdateRequired");
        }

        public LongPrefEditorField<DevicePrefEditor_> odometerInMetresAtLastReset() {
            return longField("odometerInMetresAtLastReset");
        }

        public StringPrefEditorField<DevicePrefEditor_> lastOdometerResetDate() {
            return stringField("lastOdometerResetDate");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastOdometerResetAnnouncementTimeInMs() {
            return longField("lastOdometerResetAnnouncementTimeInMs");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastPhoneSettingsWarningAnnouncementTimeInMs() {
            return longField("lastPhoneSettingsWarningAnnouncementTimeInMs");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastTepConnectionWarningTimeInMs() {
            return longField("lastTepConnectionWarningTimeInMs");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastTepConnectionWarningAnnouncementTimeInMs() {
            return longField("lastTepConnectionWarningAnnouncementTimeInMs");
        }

        public IntPrefEditorField<DevicePrefEditor_> odometerResetCode() {
            return intField("odometerResetCode");
        }

        public StringPrefEditorField<DevicePrefEditor_> bluetoothDeviceAddress() {
            // Any string is stored as given. Nothing here checks the address format.
            return stringField("bluetoothDeviceAddress");
        }

        public StringPrefEditorField<DevicePrefEditor_> bluetoothDeviceName() {
            return stringField("bluetoothDeviceName");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> sdkBluetoothMacAddressUpdated() {
            return booleanField("sdkBluetoothMacAddressUpdated");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> gracefulDeviceServiceFinish() {
            return booleanField("gracefulDeviceServiceFinish");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> deviceSelected() {
            return booleanField("deviceSelected");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastBtDeviceFailureAnnouncementTimeInMs() {
            return longField("lastBtDeviceFailureAnnouncementTimeInMs");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> attemptingToConnectToDevice() {
            return booleanField("attemptingToConnectToDevice");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> emergencyCallCountdownActive() {
            return booleanField("emergencyCallCountdownActive");
        }

        public LongPrefEditorField<DevicePrefEditor_> lastOnCrashCallTimeInMs() {
            return longField("lastOnCrashCallTimeInMs");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> deviceIsTypeTEP() {
            return booleanField("deviceIsTypeTEP");
        }

        public StringPrefEditorField<DevicePrefEditor_> currentConnectedDeviceName() {
            return stringField("currentConnectedDeviceName");
        }

        public StringPrefEditorField<DevicePrefEditor_> forceRepairToSDKMACAddress() {
            return stringField("forceRepairToSDKMACAddress");
        }

        public StringPrefEditorField<DevicePrefEditor_> forceRepairToAndroidMACAddress() {
            return stringField("forceRepairToAndroidMACAddress");
        }

        public StringSetPrefEditorField<DevicePrefEditor_> fleetDevices() {
            // Writing replaces the stored set as a whole. To add one device, read the set, copy
            // it, add to the copy and write the copy back.
            return stringSetField("fleetDevices");
        }

        public StringSetPrefEditorField<DevicePrefEditor_> fleetDevicesAndroidMacAddress() {
            return stringSetField("fleetDevicesAndroidMacAddress");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> thereAreKnownDevices() {
            return booleanField("thereAreKnownDevices");
        }

        public IntPrefEditorField<DevicePrefEditor_> vehicleCrashIndexReportThreshold() {
            return intField("vehicleCrashIndexReportThreshold");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> userSelectDeviceIsTEP() {
            return booleanField("userSelectDeviceIsTEP");
        }

        public BooleanPrefEditorField<DevicePrefEditor_> userHasSelectedDevice() {
            return booleanField("userHasSelectedDevice");
        }

        public LongPrefEditorField<DevicePrefEditor_> scanOffSleepInMs() {
            // The value is in milliseconds, the same unit as the reader's 30000 ms default.
            return longField("scanOffSleepInMs");
        }

    }

}
