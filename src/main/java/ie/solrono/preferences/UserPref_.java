/*
 * Gives typed access to values kept in the app's default SharedPreferences. Each reader method
 * returns a field bound to one key and its default, and edit() returns an editor whose methods
 * bind the same keys for writing. Reader and editor keep no state of their own; both go through
 * one SharedPreferences object. A key string must therefore match in both halves, or writes land
 * under a name that reads never see. Reads return the listed default until a value has been stored
 * for that key.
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
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPref_
    extends SharedPreferencesHelper
{


    /**
     * Uses the default preferences file for the context's package, so every instance, and
     * WeatherPref_ too, reads and writes the same store.
     */
    public UserPref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call builds a new editor over the shared store; values put through it are written only
     * when the editor's apply is called.
     */
    public UserPref_.UserPrefEditor_ edit() {
        return new UserPref_.UserPrefEditor_(getSharedPreferences());
    }

    public StringPrefField dan() {
        return stringField("dan", "default-dan");
    }

    public StringPrefField imei() {
        return stringField("imei", "default-imei");
    }

    public StringPrefField msisdn() {
        return stringField("msisdn", "default-msisdn");
    }

    /**
     * Defaults to false, so the flag reads as not registered until the editor stores true.
     */
    public BooleanPrefField registered() {
        return booleanField("registered",false);
    }

    public BooleanPrefField privacyAccepted() {
        return booleanField("privacyAccepted",false);
    }

    public BooleanPrefField crashNotificationEnabled() {
        return booleanField("crashNotificationEnabled",false);
    }

    public BooleanPrefField phoneActiveReport() {
        return booleanField("phoneActiveReport", false);
    }

    public BooleanPrefField usePublicMaps() {
        return booleanField("usePublicMaps", false);
    }

    /**
     * Stored as a count of seconds, with 180, three minutes, returned when nothing is stored.
     */
    public LongPrefField speedEventIntervalSecs() {
        return longField("speedEventIntervalSecs", 180);
    }

    /**
     * Reads 0 until a version has been written.
     */
    public LongPrefField lastNewFeatureVersion() {
        return longField("lastNewFeatureVersion", 0);
    }

    /**
     * This flag alone defaults to true, so it reads true until false is stored.
     */
    public BooleanPrefField displayTrendsExplanation() {
        return booleanField("displayTrendsExplanation", true);
    }

    public BooleanPrefField vehiclesEnabledForCompany() {
        return booleanField("vehiclesEnabledForCompany", false);
    }

    /**
     * Latitude and longitude are floats with 0 as default, so an unset position reads as 0, 0 and
     * cannot be told apart from a stored point there.
     */
    public FloatPrefField lastEventLatitude() {
        return floatField("lastEventLatitude", 0);
    }

    public FloatPrefField lastEventLongitude() {
        return floatField("lastEventLongitude", 0);
    }

    /**
     * Write side of the same keys; each method returns a field whose put queues a value on this
     * editor and hands the editor back, so puts can be chained.
     */
    public final static class UserPrefEditor_
        extends EditorHelper<UserPrefEditor_>
    {


        /**
         * Package-private, so editors are obtained only through edit(), which passes in the shared
         * store.
         */
        UserPrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<UserPrefEditor_> dan() {
            return stringField("dan");
        }

        public StringPrefEditorField<UserPrefEditor_> imei() {
            return stringField("imei");
        }

        public StringPrefEditorField<UserPrefEditor_> msisdn() {
            return stringField("msisdn");
        }

        public BooleanPrefEditorField<UserPrefEditor_> registered() {
            return booleanField("registered");
        }

        public BooleanPrefEditorField<UserPrefEditor_> privacyAccepted() {
            return booleanField("privacyAccepted");
        }

        public BooleanPrefEditorField<UserPrefEditor_> crashNotificationEnabled() {
            return booleanField("crashNotificationEnabled");
        }

        public BooleanPrefEditorField<UserPrefEditor_> phoneActiveReport() {
            return booleanField("phoneActiveReport");
        }

        public BooleanPrefEditorField<UserPrefEditor_> usePublicMaps() {
            return booleanField("usePublicMaps");
        }

        public LongPrefEditorField<UserPrefEditor_> speedEventIntervalSecs() {
            return longField("speedEventIntervalSecs");
        }

        public LongPrefEditorField<UserPrefEditor_> lastNewFeatureVersion() {
            return longField("lastNewFeatureVersion");
        }

        public BooleanPrefEditorField<UserPrefEditor_> displayTrendsExplanation() {
            return booleanField("displayTrendsExplanation");
        }

        public BooleanPrefEditorField<UserPrefEditor_> vehiclesEnabledForCompany() {
            return booleanField("vehiclesEnabledForCompany");
        }

        public FloatPrefEditorField<UserPrefEditor_> lastEventLatitude() {
            return floatField("lastEventLatitude");
        }

        public FloatPrefEditorField<UserPrefEditor_> lastEventLongitude() {
            return floatField("lastEventLongitude");
        }

    }

}
