/*
 * Drives the registration pager to its last page, fills the phone number and DAN fields and
 * presses next, then checks what the stub server received and where the activity went. In one test
 * the server accepts a new DAN, so the stored preferences, the next activity and finishing are
 * checked. In the other the server refuses the DAN, and the dialog text is compared with the
 * server's own answer. Each test first resets the registered flag so the screen starts
 * unregistered.
 */
package ie.solrono.driverintelligence.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;
import ie.solrono.driverintelligence.bluetooth.DeviceSelectionScreenActivity_;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.UserPref_;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationScreenActivityTest {

    @Test
    public void registeringWithPhoneAndDanReachesTheServerAndGoesToDeviceSelection() throws Exception {
        // The stub server is reached through this driver; the DAN registered in the test is a
        // different one, looked up later on the same server.
        StubDriver other = new StubDriver("SCRREGOTHER");
        UserPref_ user = new UserPref_(RuntimeEnvironment.getApplication());
        user.edit().registered().put(false).dan().put("").apply();
        RegistrationScreenActivity_ registration = Robolectric.buildActivity(RegistrationScreenActivity_.class).setup().get();
        ViewPager pager = registration.findViewById(R.id.pager);

        // Six pages, so index 5 is the last one, which holds the phone and DAN fields; the jump is
        // made without smooth scrolling.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        RegistrationScreenActivity_ shown = registration;
        // The page's views are built after the jump, so the fields may not exist until the page is
        // laid out.
        StubDriver.waitFor(() -> shown.findViewById(R.id.PhoneNumberET) != null);
        ((EditText) registration.findViewById(R.id.PhoneNumberET)).setText(" 0871234567 ");
        ((EditText) registration.findViewById(R.id.DriverAccountNumberET)).setText("SCRREG1");
        registration.findViewById(R.id.RegistrationNextBtn).performClick();
        // Registration completes asynchronously; the stored registered flag turning true marks the
        // end of the request.
        StubDriver.waitFor(() -> user.registered().get());

        assertEquals("SCRREG1", user.dan().get());
        // The number typed as " 0871234567 " must reach the server trimmed.
        assertEquals("0871234567", other.server.app.driver("SCRREG1").msisdn);
        // The IMEI sent is the one held in the user preferences.
        assertEquals(user.imei().get(), other.server.app.driver("SCRREG1").imei);
        // After a successful registration the device type is stored as TEP_120.
        assertEquals("TEP_120", new DevicePref_(registration).deviceTypeName().get());
        // Robolectric records started activities, so the next one can be read without it running.
        assertEquals(DeviceSelectionScreenActivity_.class.getName(),
                shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registration.isFinishing());
    }

    @Test
    public void aDanTheServerRefusesShowsItsMessageAndStaysOnRegistration() throws Exception {
        StubDriver other = new StubDriver("SCRREGOTHER2");
        UserPref_ user = new UserPref_(RuntimeEnvironment.getApplication());
        user.edit().registered().put(false).apply();
        RegistrationScreenActivity_ registration = Robolectric.buildActivity(RegistrationScreenActivity_.class).setup().get();
        ((ViewPager) registration.findViewById(R.id.pager)).setCurrentItem(5, false);
        StubDriver.waitFor(() -> registration.findViewById(R.id.PhoneNumberET) != null);

        ((EditText) registration.findViewById(R.id.DriverAccountNumberET)).setText("AB");
        registration.findViewById(R.id.RegistrationNextBtn).performClick();
        // A progress dialog is also an AlertDialog, so the wait holds out for a latest dialog of
        // another kind rather than the progress shown during the request.
        StubDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // The expected text is taken from the stub server's own reply to the same form, so the
        // test follows whatever message the server gives.
        Map<String, String> form = new HashMap<>();
        form.put("dan", "AB");
        form.put("imei", user.imei().get());
        assertEquals(other.server.app.handle("apiregisterv2", form).get("errorString"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a refusal no registration is stored and no next activity is started.
        assertFalse(user.registered().get());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }
}
