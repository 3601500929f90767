/*
 * Tests the recent-trips page, where a StubDriver's journeys on the StubServer show as cards with
 * a distance, a reason spinner and a note field. Choosing a reason sends it to the server, and a
 * card click opens SingleTripActvity_ with that journey's startEventId. The second test suspends
 * the driver on the server so a reason is refused, then checks that choosing the same reason again
 * after a saved note is still sent. openTrips opens the page from the drawer and waits until all
 * cards and their details are in.
 */
package ie.solrono.driverintelligence.history.trips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;

@RunWith(RobolectricTestRunner.class)
public class MultiTripsFragmentTest {

    @Test
    public void recentTripsShowACardPerJourneySaveAReasonAndOpenTheMap() throws Exception {
        StubDriver driver = new StubDriver("SCRTRIPS1");
        // The 30 km trip ended a day ago; the 12.5 km one is stored after it but ended earlier, so
        // journeys(), newest first, puts the 30 km trip at index 0.
        driver.trip(1, 30, 0);
        // uploaded late, shown after the newer trip
        driver.trip(2, 12.5, 0);
        // The first card's click must pass this id to the map screen.
        String newest = (String) driver.journeys().get(0).get("startEventId");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();
        LinearLayout cards = openTrips(home, 2);

        View first = cards.getChildAt(0);
        // Distances show with two decimals and " km": 30 becomes "30.00 km" and 12.5 becomes
        // "12.50 km".
        assertEquals("30.00 km", ((TextView) first.findViewById(R.id.DistanceTV)).getText().toString());
        assertEquals("12.50 km", ((TextView) cards.getChildAt(1).findViewById(R.id.DistanceTV)).getText().toString());

        ((Spinner) first.findViewById(R.id.bikReasonSpinner)).setSelection(2);
        // Spinner position 2 must reach the server as reason_code "3"; the server record is polled
        // because the reason goes over the network.
        StubDriver.waitFor(() -> "3".equals(driver.journeys().get(0).get("reason_code")));

        first.performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleTripActvity_.class.getName(), map.getComponent().getClassName());
        assertEquals(newest, map.getStringExtra("startEventId"));
    }

    @Test
    public void aReasonTheServerRefusedIsSentAgainWhenChosenAfterANoteIsSaved() throws Exception {
        StubDriver driver = new StubDriver("SCRTRIPS2");
        driver.trip(1, 30, 0);
        View card = openTrips(Robolectric.buildActivity(AllyHomeActivity_.class).setup().get(), 1).getChildAt(0);
        Spinner reasons = card.findViewById(R.id.bikReasonSpinner);

        // While the driver is suspended on the server, the reason chosen next is refused.
        driver.server.app.suspend(driver.dan);
        reasons.setSelection(2);
        // refused: the spinner goes back to the stored reason
        StubDriver.waitFor(() -> reasons.getSelectedItemPosition() == 8);
        driver.server.app.reinstate(driver.dan);

        // Saving a note while the driver is reinstated is a request that succeeds in between;
        // choosing position 2 again afterwards must still be sent, even though it matches the
        // choice refused before.
        card.findViewById(R.id.BIKOtherText).performClick();
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(note).getView()).setText("School run");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubDriver.waitFor(() -> "School run".equals(driver.journeys().get(0).get("reason_other")));

        reasons.setSelection(2);
        StubDriver.waitFor(() -> "3".equals(driver.journeys().get(0).get("reason_code")));
    }

    /** Opens the recent trips from the drawer and waits for `count` cards with their details. */
    private static LinearLayout openTrips(AllyHomeActivity_ home, int count) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_trips, 0);
        home.getFragmentManager().executePendingTransactions();
        LinearLayout cards = home.findViewById(R.id.multiMapSvLl);
        // Waits for the card count and for the last card's DistanceTV, so every card has its
        // details before the caller reads them.
        StubDriver.waitFor(() -> cards.getChildCount() == count && cards.getChildAt(count - 1).findViewById(R.id.DistanceTV) != null);
        return cards;
    }
}
