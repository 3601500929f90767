/*
 * Reads and writes two weather values in the default SharedPreferences. Readers sit on the outer
 * class and writers on the editor returned by edit(), and both sides use the same key strings.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class WeatherPref_
    extends SharedPreferencesHelper
{


    public WeatherPref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public WeatherPref_.WeatherPrefEditor_ edit() {
        return new WeatherPref_.WeatherPrefEditor_(getSharedPreferences());
    }

    /**
     * Returns -1 when no code has been stored, which marks the unset case.
     */
    public IntPrefField lastWeatherCodeForAudio() {
        return intField("lastWeatherCodeForAudio", -1);
    }

    public StringPrefField lastWeatherPlayoutTime() {
        // The default is a fixed timestamp string in the same text layout, so readers get a string
        // in that form rather than null.
        return stringField("lastWeatherPlayoutTime", "01/01/2000 00:00:00");
    }

    public final static class WeatherPrefEditor_
        extends EditorHelper<WeatherPrefEditor_>
    {


        /**
         * Only edit() creates editors, handing in the shared store.
         */
        WeatherPrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<WeatherPrefEditor_> lastWeatherCodeForAudio() {
            return intField("lastWeatherCodeForAudio");
        }

        public StringPrefEditorField<WeatherPrefEditor_> lastWeatherPlayoutTime() {
            return stringField("lastWeatherPlayoutTime");
        }

    }

}
