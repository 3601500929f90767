/*
 * Checks that the trends chart plots the server's score history. A StubDriver stores two trips,
 * the test reads apiscorehistory directly as the expected scores, then opens the trends page from
 * the home drawer and compares the chart's first data set point by point. A driver with no trips
 * must instead get a dialog whose message starts "Insufficient data".
 */
package ie.solrono.driverintelligence.history.trends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrendsFragmentTest {

    @Test
    public void trendsChartTheServersScoreHistory() throws Exception {
        StubDriver driver = new StubDriver("SCRTREND1");
        // a score for each day from the first trip's on, today included
        driver.trip(3, 40, 0);
        // Trips 3 and 2 days ago give 4 daily scores: 3, 2 and 1 days ago and today.
        driver.trip(2, 10, 4);
        List<String> expected = new ArrayList<>();
        // The explicit type argument fixes the generic return of reply so the for-each can iterate
        // it.
        for (Map<String, Object> day : driver.<List<Map<String, Object>>>reply("apiscorehistory", "scores")) {
            expected.add(String.valueOf(day.get("score")));
        }
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_trends, 0);
        home.getFragmentManager().executePendingTransactions();
        LineChart chart = home.findViewById(R.id.trendChart);
        // The chart data is set from a network reply, so the test polls until it exists.
        StubDriver.waitFor(() -> chart.getData() != null);

        assertEquals(4, expected.size());
        List<String> shown = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSets().get(0).getValues()) {
            // Chart values are floats; rounding and then String.valueOf makes them comparable to
            // the server's scores, which the equality requires to be whole numbers.
            shown.add(String.valueOf(Math.round(entry.getY())));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void aNewDriverWithNoScoresIsToldThereIsInsufficientData() throws Exception {
        // Registered with no trips, so the score history is empty.
        new StubDriver("SCRTREND2");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_trends, 0);
        home.getFragmentManager().executePendingTransactions();
        // The test passes once such a dialog appears; otherwise waitFor throws AssertionError
        // after its attempts run out.
        StubDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Insufficient data"));
    }
}
