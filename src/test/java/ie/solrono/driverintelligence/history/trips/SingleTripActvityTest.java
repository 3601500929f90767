/*
 * Opens the single-trip screen for a stub driver's first journey and counts the markers the map
 * plots. The activity is only created before its map view is taken offline, so no tile download is
 * attempted. Start, resume and visible then let it load and draw the journey. The test waits for
 * the first marker before it checks the full count.
 */
package ie.solrono.driverintelligence.history.trips;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;

@RunWith(RobolectricTestRunner.class)
public class SingleTripActvityTest {

    @Test
    public void tripMapPlotsTheJourneysEventsOffline() throws Exception {
        StubDriver driver = new StubDriver("SCRMAP1");
        driver.trip(1, 20, 2);
        // The screen picks its journey by the start event id of the stub driver's first journey,
        // passed as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTripActvity_.class)
                .putExtra("startEventId", (String) driver.journeys().get(0).get("startEventId"));

        ActivityController<SingleTripActvity_> map = Robolectric.buildActivity(SingleTripActvity_.class, intent).create();
        MapView view = map.get().findViewById(R.id.singleTripMapView);
        // no tile server is reached from a test
        view.setUseDataConnection(false);
        map.start().resume().visible();
        StubDriver.waitFor(() -> markers(view) > 0);

        // start, two brakings and end, each as an event and as a location
        assertEquals(8, markers(view));
    }

    /**
     * Counts only Marker overlays; any other overlay on the map is left out of the count.
     */
    private static int markers(MapView view) {
        int count = 0;
        for (Overlay overlay : view.getOverlays()) {
            if (overlay instanceof Marker) {
                count++;
            }
        }
        return count;
    }
}
