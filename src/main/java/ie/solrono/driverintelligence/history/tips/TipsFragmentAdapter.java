/*
 * Builds the single tip page shown by TipsFragment's pager. The constructor does all the work: it
 * dates the page with today's weekday, month and day, picks the message from the response, and
 * builds one TipFragment_ with those values as arguments. getCount and getItem then only expose
 * that fragment, or no page at all if none was built.
 */
package ie.solrono.driverintelligence.history.tips;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Pager adapter with at most one page, holding a single tip built from the response.
 */
public class TipsFragmentAdapter extends FragmentPagerAdapter {

    private static Logger logger = LoggerFactory.getLogger(TipsFragmentAdapter.class);

    private HashMap<String, String> titles = new HashMap<String, String>();
    private HashMap<String, String> subTitles = new HashMap<String, String>();
    private final TipsResponse tipsResponse;
    private TipFragment tipFragment;

    private int numberOfScreens = 1;

    public TipsFragmentAdapter(FragmentManager fragmentManager, TipsResponse tipsResponse) {
        super(fragmentManager);
        this.tipsResponse = tipsResponse;

        Bundle bundle = new Bundle();

        // Uses the device's default locale, giving for example "Tuesday, March 5" in English.
        Calendar calendar = Calendar.getInstance();
        String todayString = String.format("%s, %s %s",
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                calendar.get(Calendar.DAY_OF_MONTH));

        bundle.putString("TIPS_TITLE_KEY", "Tip of the Day");
        bundle.putString("TIPS_SUB_TITLE_KEY", todayString);

        tipsResponse.getSummary();

        // A comment for the no-tips case takes precedence over the tip list; the message is the
        // summary, a blank line, then that comment.
        if(tipsResponse.getCommentIfNoTips() != null){
            String tipsMessage = tipsResponse.getSummary() + "\n\n" + tipsResponse.getCommentIfNoTips();
            logger.info("Tips text "+tipsMessage);
            bundle.putString("TIPS_MSG_KEY", tipsMessage);

            tipFragment =
                    TipFragment_.builder()
                            .arg(bundle)
                            .build();
        }
        else if(tipsResponse.getTips() != null) {
            // Without that comment, a tip is picked only when the list exists and the count is
            // positive; otherwise no fragment is built and the adapter has zero pages.
            if (tipsResponse.getNumberOfTips() > 0) {
                // The tip shown is chosen by the day of the month
                int randomTipNumber = calendar.get(Calendar.DAY_OF_MONTH) % tipsResponse.getNumberOfTips();
                String tip = tipsResponse.getTips().get(randomTipNumber);

                String tipsMessage = tipsResponse.getSummary() + "\n\n" + tipsResponse.getTipsIntroduction() + "\n\n" + tip;
                bundle.putString("TIPS_MSG_KEY", tipsMessage);
                logger.info("Setting Tips page with " + tipsMessage);

                tipFragment =
                        TipFragment_.builder()
                                .arg(bundle)
                                .build();
            } else {
                logger.debug("Number of tips is" + tipsResponse.getNumberOfTips());
            }

        }
    }

    @Override
    public int getCount() {
        // Zero pages when the constructor built no fragment, otherwise numberOfScreens, which
        // stays 1.
        return tipFragment == null ? 0 : numberOfScreens;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets the same fragment instance, which fits the single page.
        return tipFragment;
    }
}
