/*
 * Stores the knownDevices string set in the app's default SharedPreferences, the same file that
 * DevicePref_ and AtdStatusPref_ use. It offers a read field and a chainable editor.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class GenericBlePref_
    extends SharedPreferencesHelper
{


    public GenericBlePref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public GenericBlePrefEditor_ edit() {
        return new GenericBlePrefEditor_(getSharedPreferences());
    }

    public StringSetPrefField knownDevices() {
        // A new empty set is the default on each read, so an unset key gives an empty set.
        return stringSetField("knownDevices", new HashSet<String>(0));
    }

    public static final class GenericBlePrefEditor_
        extends EditorHelper<GenericBlePrefEditor_>
    {


        GenericBlePrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringSetPrefEditorField<GenericBlePrefEditor_> knownDevices() {
            // Writing replaces the whole stored set. Adding one entry means writing a copy of the
            // set with that entry added.
            return stringSetField("knownDevices");
        }

    }

}
