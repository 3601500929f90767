/*
 * Drives the splash activity under Robolectric through its first-start privacy disclosure, its
 * reject button and the pauses that its Bluetooth and location prompts cause. It checks the stored
 * privacy flag, the runtime permissions the splash requests and which activity it starts next.
 * setUp denies the manifest's dangerous permissions through StartApp.denyRuntimePermissions and
 * switches Bluetooth and the GPS provider on, so each test starts as a fresh install whose radios
 * are on. The tests read their results from the shadow application's queue of started activities,
 * taking intents off it in order.
 */
package ie.solrono.driverintelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ie.solrono.driverintelligence.registration.RegistrationScreenActivity_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.util.permissions.PermissionsUtil;

@RunWith(RobolectricTestRunner.class)
public class AllySplashScreenTest {

    private Application app;
    private List<String> runtimePermissions;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // The returned list is exactly the set of permissions the accept path must request, kept
        // for the comparison after the positive click.
        runtimePermissions = StartApp.denyRuntimePermissions(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void firstStartShowsDisclosureAndAcceptAsksPermissionsThenGoesToRegistration() {
        // setup() runs create, start and resume, so the disclosure dialog is already showing when
        // it returns.
        ActivityController<AllySplashScreen_> controller = Robolectric.buildActivity(AllySplashScreen_.class).setup();
        AllySplashScreen_ splash = controller.get();

        AlertDialog disclosure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclosure.isShowing());
        assertEquals(app.getString(R.string.data_sharing_title), shadowOf(disclosure).getTitle().toString());
        // A fresh UserPref_ reads the same stored preferences the activity writes, so the flag
        // stays false until the positive button is pressed.
        assertFalse(new UserPref_(app).privacyAccepted().get());

        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, storing the flag and requesting
        // permissions, before the asserts read them.
        ShadowLooper.idleMainLooper();
        assertTrue(new UserPref_(app).privacyAccepted().get());
        // Compared as sets because the order of the request does not matter, but the request must
        // name every denied dangerous permission and no other.
        assertEquals(new HashSet<>(runtimePermissions),
                new HashSet<>(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)));

        // The user grants them: the splash restarts itself and, not yet registered, moves on to registration.
        shadowOf(app).grantPermissions(PermissionsUtil.INSTANCE.getSPermissions());
        // A second splash instance stands for the restart; idling three seconds of main-looper
        // time lets its delayed navigation fire.
        Robolectric.buildActivity(AllySplashScreen_.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started-activity queue may hold other intents before the registration one, so they
        // are skipped; if none matches, next ends as null and the assert below throws
        // NullPointerException.
        while (next != null && !RegistrationScreenActivity_.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(RegistrationScreenActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectLeavesTheApp() {
        AllySplashScreen_ splash = Robolectric.buildActivity(AllySplashScreen_.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button finishes the splash without storing acceptance.
        assertTrue(splash.isFinishing());
        assertFalse(new UserPref_(app).privacyAccepted().get());
    }

    @Test
    public void promptsThatPauseTheSplashLeadToOneRegistrationScreen() {
        // With privacy accepted and the permissions granted beforehand, the splash has neither the
        // disclosure nor a permission request to show.
        new UserPref_(app).privacyAccepted().put(true);
        shadowOf(app).grantPermissions(PermissionsUtil.INSTANCE.getSPermissions());
        ActivityController<AllySplashScreen_> controller = Robolectric.buildActivity(AllySplashScreen_.class).setup();
        // the Bluetooth and location prompts each pause and resume the splash
        controller.pause().resume().pause().resume();
        // Six seconds of looper time lets every navigation scheduled by each of the resumes fire.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // Counting across the whole queue catches a duplicate start: each resume might schedule
        // its own navigation, and exactly one registration screen must result.
        int registrations = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (RegistrationScreenActivity_.class.getName().equals(next.getComponent().getClassName())) {
                registrations++;
            }
        }
        assertEquals(1, registrations);
    }
}
