/*
 * Opens the settings fragment from the home screen's navigation drawer and checks the preferences
 * it shows, built from stored trip and settings values. The first test also follows the work-hours
 * preference into the scheduler and collects its events for three months. The second enters an
 * odometer reading and refuses the trip-audio disclaimer. It then reopens settings in a fresh home
 * activity to see the reading kept.
 */
package ie.solrono.driverintelligence.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;

import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;
import ie.solrono.driverintelligence.scheduler.SchedulerActivity_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsShowTheTepAndTripReasonPreferencesAndOpenTheWorkHoursScheduler() throws Exception {
        new StubDriver("SCRSETTING1");
        // With the trip reason flag set to 1, the default trip reason preference is shown, with
        // Business as its value.
        new TripPref_(RuntimeEnvironment.getApplication()).edit().tripReasonEnabledFlag().put(1).apply();
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        SettingsFragment settings = openSettings(home);

        Preference odometer = settings.findPreference("car_odometer_preference");
        // No reading has been stored, so the summary shows 0 in kilometres.
        assertEquals("Current reading of your vehicle's odometer\nCurrently 0 Km", odometer.getSummary().toString());
        // The scan-wait preference is absent from this screen, while the phone activity feedback
        // one is present.
        assertNull(settings.findPreference("abu_scan_wait_preference"));
        assertNotNull(settings.findPreference("phone_activity_feedback_preference"));
        assertEquals("Reason given to new trips\nCurrently Business",
                settings.findPreference("default_trip_reason_preference").getSummary().toString());
        // The preference carries an explicit intent, so the scheduler can be launched from it
        // directly instead of by a click.
        Intent workHours = settings.findPreference("work_hours_preference").getIntent();
        assertEquals(SchedulerActivity_.class.getName(), workHours.getComponent().getClassName());

        SchedulerActivity_ scheduler = Robolectric.buildActivity(SchedulerActivity_.class, workHours).setup().get();
        // the week view asks for the month before, this month and the month after, and draws all it gets
        List<WeekViewEvent> week = new ArrayList<>();
        // Calendar months count from 0, so 1 is added for onMonthChange, which takes a 1-based
        // month; shifts -1, 0 and 1 cover last month, this month and next.
        for (int shift = -1; shift <= 1; shift++) {
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, shift);
            week.addAll(scheduler.onMonthChange(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        }
        // The three months together yield seven events.
        assertEquals(7, week.size());
        for (WeekViewEvent day : week) {
            // Only Monday events are checked, against the Monday colour resource.
            if (day.getStartTime().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                assertEquals(scheduler.getColor(R.color.event_color_mon), day.getColor());
            }
        }
    }

    @Test
    public void aReadingInMilesAndARefusedDisclaimerAreShownAsStored() throws Exception {
        new StubDriver("SCRSETTING2");
        // Miles is stored as the unit, so the reading typed later is shown in miles; trip audio is
        // stored as disabled.
        new TripPref_(RuntimeEnvironment.getApplication()).edit().kmOrMiles().put("miles").apply();
        new SettingsPref_(RuntimeEnvironment.getApplication()).edit().audioEnabled().put(false).apply();
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        SettingsFragment settings = openSettings(home);

        Preference odometer = settings.findPreference("car_odometer_preference");
        // The click listener is called directly; it opens a dialog whose view is the text field
        // for the reading.
        odometer.getOnPreferenceClickListener().onPreferenceClick(odometer);
        AlertDialog reading = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(reading).getView()).setText("10");
        reading.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper, so the reading is stored before
        // the next steps.
        ShadowLooper.idleMainLooper();

        // the user picks Enabled for trip audio, and then disagrees with the disclaimer
        ListPreference tripAudio = (ListPreference) settings.findPreference("trip_announcement_preference");
        // The change listener is called with the new value first and the value is set after it,
        // the order a list preference follows when the user picks an entry; the listener opens the
        // disclaimer.
        tripAudio.getOnPreferenceChangeListener().onPreferenceChange(tripAudio, "1");
        tripAudio.setValue("1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Disagreeing with the disclaimer sets the value back to 0, overriding the 1 just stored.
        assertEquals("0", tripAudio.getValue());

        // settings opened again later show the stored reading
        home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        assertEquals("Current reading of your vehicle's odometer\nCurrently 10 Miles",
                openSettings(home).findPreference("car_odometer_preference").getSummary().toString());
    }

    private static SettingsFragment openSettings(AllyHomeActivity_ home) {
        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_settings, 0);
        // Runs the fragment transaction started by the menu action at once, so the fragment can be
        // looked up in its container.
        home.getFragmentManager().executePendingTransactions();
        return (SettingsFragment) home.getFragmentManager().findFragmentById(R.id.ally_app_bar_container);
    }
}
