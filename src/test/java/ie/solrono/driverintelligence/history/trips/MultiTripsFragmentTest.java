package ie.solrono.driverintelligence.history.trips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;

@RunWith(RobolectricTestRunner.class)
public class MultiTripsFragmentTest {

    @Test
    public void recentTripsShowACardPerJourneySaveAReasonAndOpenTheMap() throws Exception {
        StubDriver driver = new StubDriver("SCRTRIPS1");
        driver.trip(1, 30, 0);
        // uploaded late, shown after the newer trip
        driver.trip(2, 12.5, 0);
        String newest = (String) driver.journeys().get(0).get("startEventId");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_trips, 0);
        home.getFragmentManager().executePendingTransactions();
        LinearLayout cards = home.findViewById(R.id.multiMapSvLl);
        StubDriver.waitFor(() -> cards.getChildCount() == 2 && cards.getChildAt(1).findViewById(R.id.DistanceTV) != null);

        View first = cards.getChildAt(0);
        assertEquals("30.00 km", ((TextView) first.findViewById(R.id.DistanceTV)).getText().toString());
        assertEquals("12.50 km", ((TextView) cards.getChildAt(1).findViewById(R.id.DistanceTV)).getText().toString());

        ((Spinner) first.findViewById(R.id.bikReasonSpinner)).setSelection(2);
        StubDriver.waitFor(() -> "3".equals(driver.journeys().get(0).get("reason_code")));

        first.performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleTripActvity_.class.getName(), map.getComponent().getClassName());
        assertEquals(newest, map.getStringExtra("startEventId"));
    }
}
