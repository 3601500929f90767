package ie.solrono.driverintelligence.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.Preference;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;
import ie.solrono.driverintelligence.scheduler.SchedulerActivity_;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsShowTheTepPreferencesAndOpenTheWorkHoursScheduler() throws Exception {
        new StubDriver("SCRSETTING1");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_settings, 0);
        home.getFragmentManager().executePendingTransactions();
        SettingsFragment settings = (SettingsFragment) home.getFragmentManager().findFragmentById(R.id.ally_app_bar_container);

        Preference odometer = settings.findPreference("car_odometer_preference");
        assertEquals("Current reading of your vehicle's odometer\nCurrently 0 Km", odometer.getSummary().toString());
        assertNull(settings.findPreference("abu_scan_wait_preference"));
        assertNotNull(settings.findPreference("phone_activity_feedback_preference"));
        Intent workHours = settings.findPreference("work_hours_preference").getIntent();
        assertEquals(SchedulerActivity_.class.getName(), workHours.getComponent().getClassName());

        SchedulerActivity_ scheduler = Robolectric.buildActivity(SchedulerActivity_.class, workHours).setup().get();
        assertEquals(7, scheduler.onMonthChange(2026, 12).size());
    }
}
