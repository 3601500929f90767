/*
 * Registers a driver on the StubServer with one trip and asks the server directly for that
 * driver's summary, introduction and tips. It then opens the tips page from the home drawer and
 * checks that the tip view shows those three parts joined by blank lines, under the "Tip of the
 * Day" header.
 */
package ie.solrono.driverintelligence.history.tips;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ie.solrono.driverintelligence.AllyHomeActivity_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleTipFragmentTest {

    @Test
    public void tipOfTheDayShowsTheServersSummaryAndTip() throws Exception {
        StubDriver driver = new StubDriver("SCRTIPS1");
        // One trip yesterday of 10 km with 3 harsh brakings, for which the server gives exactly
        // one tip.
        driver.trip(1, 10, 3);
        String summary = driver.reply("apidrivertips", "summary");
        String introduction = driver.reply("apidrivertips", "tipsIntroduction");
        List<String> tips = driver.reply("apidrivertips", "tips");
        AllyHomeActivity_ home = Robolectric.buildActivity(AllyHomeActivity_.class).setup().get();

        ((NavigationView) home.findViewById(R.id.ally_navigation_view)).getMenu()
                .performIdentifierAction(R.id.ally_navigation_tips, 0);
        // Runs the drawer action's fragment transaction now so the tip view exists for the lookup.
        home.getFragmentManager().executePendingTransactions();
        TextView tip = home.findViewById(R.id.TipsMainTipTV);
        // The text comes from a reply on OkHttp's threads, so the main looper is idled until it is
        // set.
        StubDriver.waitFor(() -> tip.getText().length() > 0);

        assertEquals(1, tips.size());
        assertEquals(summary + "\n\n" + introduction + "\n\n" + tips.get(0), tip.getText().toString());
        assertEquals("Tip of the Day", ((TextView) home.findViewById(R.id.TipsHeaderTV)).getText().toString());
    }
}
