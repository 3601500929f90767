/*
 * Holds trip options in the default SharedPreferences: a default trip reason and a marker for
 * whether it was specified, a reason-enabled flag, an end-of-trip delay, how many trips to
 * request, and a distance unit string. The readers supply defaults for unset keys. The editor from
 * edit() writes the same keys and stores them when apply() is called.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class TripPref_
    extends SharedPreferencesHelper
{


    public TripPref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public TripPrefEditor_ edit() {
        return new TripPrefEditor_(getSharedPreferences());
    }

    public IntPrefField defaultTripReason() {
        // The reason reads as 1 while unset, and the specified field beside it reads as 0. A
        // caller can therefore tell an untouched reason from a stored one by checking that field,
        // provided every write of a reason also sets it.
        return intField("defaultTripReason", 1);
    }

    public IntPrefField defaultTripReasonSpecified() {
        return intField("defaultTripReasonSpecified", 0);
    }

    public IntPrefField tripReasonEnabledFlag() {
        return intField("tripReasonEnabledFlag", 0);
    }

    public LongPrefField endOfTripDelay() {
        // This is a long field that reads as 120 while unset, so it must be written through the
        // editor's long field to read back.
        return longField("endOfTripDelay", 120L);
    }

    public IntPrefField numberOfTripsToRequest() {
        return intField("numberOfTripsToRequest", 20);
    }

    public StringPrefField kmOrMiles() {
        // Any string can be stored here; Km is what a read returns when nothing has been stored.
        return stringField("kmOrMiles", "Km");
    }

    public static final class TripPrefEditor_
        extends EditorHelper<TripPrefEditor_>
    {


        TripPrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<TripPrefEditor_> defaultTripReason() {
            return intField("defaultTripReason");
        }

        public IntPrefEditorField<TripPrefEditor_> defaultTripReasonSpecified() {
            return intField("defaultTripReasonSpecified");
        }

        public IntPrefEditorField<TripPrefEditor_> tripReasonEnabledFlag() {
            return intField("tripReasonEnabledFlag");
        }

        public LongPrefEditorField<TripPrefEditor_> endOfTripDelay() {
            return longField("endOfTripDelay");
        }

        public IntPrefEditorField<TripPrefEditor_> numberOfTripsToRequest() {
            return intField("numberOfTripsToRequest");
        }

        public StringPrefEditorField<TripPrefEditor_> kmOrMiles() {
            return stringField("kmOrMiles");
        }

    }

}
