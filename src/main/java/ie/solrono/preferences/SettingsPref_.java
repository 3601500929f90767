/*
 * Stores the user settings for the app. These include the announcement and coaching switches, a
 * float coaching offset, an audio locale number, the odometer reading in metres and its save
 * location, an engine-off delay, a phone-activity check, weekly work hours as JSON text, and
 * several debug switches. Each outer accessor ties one key of the default SharedPreferences to the
 * value read while that key is unset. The nested editor reaches the same keys for writing, and its
 * changes are kept once apply() is called on it.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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

public final class SettingsPref_
    extends SharedPreferencesHelper
{


    public SettingsPref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public SettingsPrefEditor_ edit() {
        return new SettingsPrefEditor_(getSharedPreferences());
    }

    public BooleanPrefField audioEnabled() {
        // The four announcement and coaching switches all read as true until they are turned off,
        // so they start out on.
        return booleanField("audioEnabled", true);
    }

    public BooleanPrefField coachingEnabled() {
        return booleanField("coachingEnabled", true);
    }

    public BooleanPrefField settingsAnnouncementsEnabled() {
        return booleanField("settingsAnnouncementsEnabled", true);
    }

    public BooleanPrefField odometerAnnouncementsEnabled() {
        return booleanField("odometerAnnouncementsEnabled", true);
    }

    public FloatPrefField coachingOffsetGs() {
        // This is the only float among the settings. Until a value is stored, get() gives 0.05.
        return floatField("coachingOffsetGs", 0.05f);
    }

    public IntPrefField audioLocale() {
        return intField("audioLocale", 0);
    }

    public LongPrefField odometerInMeters() {
        // This is a long, so a reading in metres can go past 2,147,483,647, which is about 2.1
        // million km, without overflowing.
        return longField("odometerInMeters", 0L);
    }

    public StringPrefField odometerSaveLocation() {
        // Reads as DEFAULT until a location is stored, so a caller can compare against that word
        // to see that none has been chosen.
        return stringField("odometerSaveLocation", "DEFAULT");
    }

    public IntPrefField engineOffDelay() {
        return intField("engineOffDelay", 0);
    }

    public BooleanPrefField phoneActiveCheck() {
        return booleanField("phoneActiveCheck", false);
    }

    public StringPrefField workHours() {
        // The default JSON gives each of the seven days, monday through sunday, one span from
        // 00:00:00 to 23:59:59, so until work hours are stored, almost the whole of every day
        // falls inside them. The text is stored and returned exactly as given, so a put does not
        // check that it is valid JSON.
        return stringField("workHours", "{\"monday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"tuesday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"wednesday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"thursday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"friday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"saturday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}],\"sunday\":[{\"start_time\":\"00:00:00\",\"finish_time\":\"23:59:59\"}]}");
    }

    public BooleanPrefField debugModeEnabled() {
        return booleanField("debugModeEnabled", false);
    }

    public BooleanPrefField debugProfilePollEnabled() {
        return booleanField("debugProfilePollEnabled", false);
    }

    public BooleanPrefField debugSkipDeviceSetup() {
        // The other debug switches read as false, but skipping device setup reads as true until it
        // is set to false.
        return booleanField("debugSkipDeviceSetup", true);
    }

    public BooleanPrefField reducedTripReasonMenuEnabled() {
        return booleanField("reducedTripReasonMenuEnabled", false);
    }

    public static final class SettingsPrefEditor_
        extends EditorHelper<SettingsPrefEditor_>
    {

        SettingsPrefEditor_(SharedPreferences sharedPreferences) {
            // The editor can be reached only through edit(), which gives it the same store that
            // the reader methods use.
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> audioEnabled() {
            return booleanField("audioEnabled");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> coachingEnabled() {
            return booleanField("coachingEnabled");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> settingsAnnouncementsEnabled() {
            return booleanField("settingsAnnouncementsEnabled");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> odometerAnnouncementsEnabled() {
            return booleanField("odometerAnnouncementsEnabled");
        }

        public FloatPrefEditorField<SettingsPrefEditor_> coachingOffsetGs() {
            return floatField("coachingOffsetGs");
        }

        public IntPrefEditorField<SettingsPrefEditor_> audioLocale() {
            return intField("audioLocale");
        }

        public LongPrefEditorField<SettingsPrefEditor_> odometerInMeters() {
            return longField("odometerInMeters");
        }

        public StringPrefEditorField<SettingsPrefEditor_> odometerSaveLocation() {
            return stringField("odometerSaveLocation");
        }

        public IntPrefEditorField<SettingsPrefEditor_> engineOffDelay() {
            return intField("engineOffDelay");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> phoneActiveCheck() {
            return booleanField("phoneActiveCheck");
        }

        public StringPrefEditorField<SettingsPrefEditor_> workHours() {
            // The whole JSON text is written as one value. Changing one day means reading the full
            // string, altering it and putting the whole of it back.
            return stringField("workHours");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> debugModeEnabled() {
            return booleanField("debugModeEnabled");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> debugProfilePollEnabled() {
            return booleanField("debugProfilePollEnabled");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> debugSkipDeviceSetup() {
            return booleanField("debugSkipDeviceSetup");
        }

        public BooleanPrefEditorField<SettingsPrefEditor_> reducedTripReasonMenuEnabled() {
            return booleanField("reducedTripReasonMenuEnabled");
        }

    }

}
