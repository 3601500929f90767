/*
 * Starts AllyHomeActivity_ under Robolectric after setting up a driver through StubDriver under
 * each test's own id. The tests check the score on the gauge and in ScorePref_, the fallback to
 * the stored score, the reaction to a trip-start broadcast, the crash restart and drawer
 * navigation. The gauge is read by drawing it onto a Canvas and taking the last text recorded,
 * with StubDriver.waitFor polling until it matches.
 */
package ie.solrono.driverintelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Canvas;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import at.grabner.circleprogress.CircleProgressView;
import ie.solrono.driverintelligence.history.tips.SingleTipFragment;
import ie.solrono.driverintelligence.history.trends.TrendsFragment;
import ie.solrono.driverintelligence.history.trips.MultiTripsFragment;
import ie.solrono.driverintelligence.home.HomeFragment;
import ie.solrono.driverintelligence.settings.SettingsFragment;
import ie.solrono.preferences.ScorePref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.trips.processor.TripDataProcessor;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllyHomeActivityTest {

    @Test
    public void homeShowsTheScoreTheServerWorksOutAndKeepsIt() throws Exception {
        StubDriver driver = new StubDriver("SCRHOME1");
        driver.trip(1, 50, 1);
        // The expected score is taken from the server's own reply for this driver, so the test
        // does not redo the server's scoring.
        int expected = (Integer) driver.<Map<String, Object>>reply("apidriverscore", "score").get("driverScore");

        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        CircleProgressView gauge = home.findViewById(R.id.circleView);
        // The score may arrive after setup, so the check is polled rather than made once.
        StubDriver.waitFor(() -> String.valueOf(expected).equals(shownOn(gauge)));

        assertTrue(home.getFragmentManager().findFragmentById(R.id.ally_app_bar_container) instanceof HomeFragment);
        assertEquals(expected, (int) new ScorePref_(home).driverScore().get());
        // Refreshing has ended once the score is shown.
        assertEquals(false, ((SwipeRefreshLayout) home.findViewById(R.id.ally_home_swipe_layout)).isRefreshing());
    }

    @Test
    public void homeFallsBackToTheStoredScoreWhenTheServerRefuses() throws Exception {
        new StubDriver("SCRHOME2");
        // An IMEI other than the registered one makes the server refuse. The score of 77 stored
        // just below is then expected on the gauge.
        new UserPref_(RuntimeEnvironment.getApplication()).edit().imei().put("not-the-registered-one").apply();
        new ScorePref_(RuntimeEnvironment.getApplication()).edit().driverScore().put(77).colour().put(4).apply();

        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        CircleProgressView gauge = home.findViewById(R.id.circleView);

        StubDriver.waitFor(() -> "77".equals(shownOn(gauge)));
    }

    /** The text the gauge draws in its middle. */
    private static String shownOn(CircleProgressView gauge) {
        // A fresh canvas on each call means the text history holds only this draw. It returns null
        // when the gauge drew no text, otherwise the last text drawn.
        Canvas canvas = new Canvas();
        gauge.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getTextHistoryCount() == 0 ? null : drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }

    @Test
    public void aTripStartingWhileHomeShowsOpensTheInTripScreen() throws Exception {
        new StubDriver("SCRHOME4");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        home.sendBroadcast(new Intent(TripDataProcessor.TRIP_STARTED_INTENT_ACTION));
        // Runs the broadcast receiver on the main looper before the started activity is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(InTripScreen_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCrashOnTheMainThreadClosesTheScreenAndRestartsTheAppAtTheSplashInANewProcess() throws Exception {
        new StubDriver("SCRHOME5");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        // Calls the installed default handler directly on the main thread, as the runtime would
        // for an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());

        assertTrue(home.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllySplashScreen_.class.getName(), restart.getComponent().getClassName());
        // The splash screen must carry the Crash extra, and the current process must have been
        // killed, so the app comes back in a new one.
        assertTrue(restart.getBooleanExtra("Crash", false));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void eachDrawerEntrySwitchesToItsScreen() throws Exception {
        new StubDriver("SCRHOME3");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        NavigationView navigation = home.findViewById(R.id.ally_navigation_view);
        // entries and screens are parallel arrays. Home comes last, so the loop also checks
        // switching back.
        int[] entries = {R.id.ally_navigation_tips, R.id.ally_navigation_trips, R.id.ally_navigation_trends,
                R.id.ally_navigation_settings, R.id.ally_navigation_home};
        Class<?>[] screens = {SingleTipFragment.class, MultiTripsFragment.class, TrendsFragment.class,
                SettingsFragment.class, HomeFragment.class};

        for (int i = 0; i < entries.length; i++) {
            navigation.getMenu().performIdentifierAction(entries[i], 0);
            // Applies the fragment transaction the selection queued, so the lookup below sees the
            // new fragment.
            home.getFragmentManager().executePendingTransactions();
            Fragment shown = home.getFragmentManager().findFragmentById(R.id.ally_app_bar_container);
            assertTrue(screens[i].getSimpleName() + " expected, got " + shown, screens[i].isInstance(shown));
        }
    }
}
