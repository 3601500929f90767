/*
 * Reads and writes the active and authorised int settings in the app's default SharedPreferences.
 * Each read builds a new field per call, and edit() gives a chainable editor over the same
 * preferences.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AtdStatusPref_
    extends SharedPreferencesHelper
{


    public AtdStatusPref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public AtdStatusPrefEditor_ edit() {
        return new AtdStatusPrefEditor_(getSharedPreferences());
    }

    public IntPrefField active() {
        // Both keys read -1 until a value is stored, so a stored -1 cannot be told apart from the
        // unset state.
        return intField("active", -1);
    }

    public IntPrefField authorised() {
        return intField("authorised", -1);
    }

    public static final class AtdStatusPrefEditor_
        extends EditorHelper<AtdStatusPrefEditor_>
    {


        /**
         * The constructor is package-private, so editors come only from edit().
         */
        AtdStatusPrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<AtdStatusPrefEditor_> active() {
            return intField("active");
        }

        public IntPrefEditorField<AtdStatusPrefEditor_> authorised() {
            return intField("authorised");
        }

    }

}
