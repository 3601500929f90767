/*
 * Gives typed access to one set of persisted settings for the connected unit: account credentials,
 * keys, two server host names and a port, version strings, the vehicle identifier and fault codes,
 * and activation and disconnect state. Each accessor on the outer class pairs one key of the app's
 * default SharedPreferences with the value that get() returns while that key is unset. edit()
 * hands out a chained editor whose accessors name the same keys but carry no defaults. Reading
 * goes through a field's get(); writing goes through edit(), a field's put(...), and then apply()
 * on the editor, and nothing is stored until that last call.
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

public final class Link100Pref_
    extends SharedPreferencesHelper
{

    public Link100Pref_(Context context) {
        // Each preferences class here is built over the same default store for the context, so a
        // key spelled the same way in two of them would read and write one shared entry.
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public Link100PrefEditor_ edit() {
        // Each call makes a fresh editor over the same store. Puts chained on it, as in
        // edit().vinSent().put(true).apply(), take effect together when apply() runs.
        return new Link100PrefEditor_(getSharedPreferences());
    }

    public StringPrefField userName() {
        return stringField("userName", "default-user");
    }

    public StringPrefField password() {
        return stringField("password", "default-password");
    }

    public StringPrefField activationKey() {
        return stringField("activationKey", "default-activation-key");
    }

    public StringPrefField apiKey() {
        return stringField("apiKey", "YOUR_API_KEY");
    }

    public StringPrefField webfleetConnectServerHostName() {
        return stringField("webfleetConnectServerHostName", "https://csv.business.obsatro.com");
    }

    public StringPrefField webfleetMessagingServerHostName() {
        return stringField("webfleetMessagingServerHostName", "robin-gprs.business.obsatro.com");
    }

    public StringPrefField sdkVersion() {
        return stringField("sdkVersion", "0.0.0");
    }

    public StringPrefField firmwareVersion() {
        return stringField("firmwareVersion", "0.0.0");
    }

    public StringPrefField vin() {
        // This key and activeDtc both start out as the same text, so a caller can compare against
        // that string to tell a value that was never written from one that was stored.
        return stringField("vin", "UNREADABLE");
    }

    public BooleanPrefField vinSent() {
        return booleanField("vinSent", false);
    }

    public StringPrefField activeDtc() {
        return stringField("activeDtc", "UNREADABLE");
    }

    public IntPrefField webfleetMessagingServerPort() {
        // The port is kept as its own int key rather than inside the host name string. Until it is
        // written, get() yields 443.
        return intField("webfleetMessagingServerPort", 443);
    }

    public IntPrefField dongleDisconnectCount() {
        // This counter starts at 0. Raising it takes two separate steps: a get() on this field,
        // then a put(value + 1) through edit() followed by apply().
        return intField("dongleDisconnectCount", 0);
    }

    public BooleanPrefField deviceActivated() {
        return booleanField("deviceActivated", false);
    }

    public static final class Link100PrefEditor_
        extends EditorHelper<Link100PrefEditor_>
    {

        Link100PrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<Link100PrefEditor_> userName() {
            return stringField("userName");
        }

        public StringPrefEditorField<Link100PrefEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<Link100PrefEditor_> activationKey() {
            return stringField("activationKey");
        }

        public StringPrefEditorField<Link100PrefEditor_> apiKey() {
            return stringField("apiKey");
        }

        public StringPrefEditorField<Link100PrefEditor_> webfleetConnectServerHostName() {
            return stringField("webfleetConnectServerHostName");
        }

        public StringPrefEditorField<Link100PrefEditor_> webfleetMessagingServerHostName() {
            return stringField("webfleetMessagingServerHostName");
        }

        public StringPrefEditorField<Link100PrefEditor_> sdkVersion() {
            return stringField("sdkVersion");
        }

        public StringPrefEditorField<Link100PrefEditor_> firmwareVersion() {
            return stringField("firmwareVersion");
        }

        public StringPrefEditorField<Link100PrefEditor_> vin() {
            return stringField("vin");
        }

        public BooleanPrefEditorField<Link100PrefEditor_> vinSent() {
            return booleanField("vinSent");
        }

        public StringPrefEditorField<Link100PrefEditor_> activeDtc() {
            return stringField("activeDtc");
        }

        public IntPrefEditorField<Link100PrefEditor_> webfleetMessagingServerPort() {
            return intField("webfleetMessagingServerPort");
        }

        public IntPrefEditorField<Link100PrefEditor_> dongleDisconnectCount() {
            return intField("dongleDisconnectCount");
        }

        public BooleanPrefEditorField<Link100PrefEditor_> deviceActivated() {
            return booleanField("deviceActivated");
        }

    }

}
