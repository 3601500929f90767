/*
 * Persists four values, each read by name from the default SharedPreferences: a customer id, a
 * connection mode number, a temporary-license flag and a license key. The outer accessors give
 * each key a default for reads while it is unset. edit() returns an editor for writing them, and
 * apply() stores the puts.
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Tep120Pref_
    extends SharedPreferencesHelper
{

    public Tep120Pref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public Tep120PrefEditor_ edit() {
        return new Tep120PrefEditor_(getSharedPreferences());
    }

    public IntPrefField customerId() {
        // With nothing stored, customerId reads as 3 and connectionMode reads as 4, not 0, so a
        // stored 0 is distinct from the unset case.
        return intField("customerId", 3);
    }

    public IntPrefField connectionMode() {
        return intField("connectionMode", 4);
    }

    public BooleanPrefField isTemporaryLicense() {
        return booleanField("isTemporaryLicense", false);
    }

    public StringPrefField licenseKey() {
        // An unset key yields this fixed text rather than null, so a caller can compare against it
        // to see whether a key has been stored.
        return stringField("licenseKey", "YOUR_LICENSE_KEY");
    }

    public static final class Tep120PrefEditor_
        extends EditorHelper<Tep120PrefEditor_>
    {

        Tep120PrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<Tep120PrefEditor_> customerId() {
            return intField("customerId");
        }

        public IntPrefEditorField<Tep120PrefEditor_> connectionMode() {
            return intField("connectionMode");
        }

        public BooleanPrefEditorField<Tep120PrefEditor_> isTemporaryLicense() {
            return booleanField("isTemporaryLicense");
        }

        public StringPrefEditorField<Tep120PrefEditor_> licenseKey() {
            return stringField("licenseKey");
        }

    }

}
