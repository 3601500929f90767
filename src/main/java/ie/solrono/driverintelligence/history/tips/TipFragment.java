/*
 * Fragment that shows a title, subtitle and message read from its arguments under the three public
 * keys; init runs once the text views have been bound.
 */
package ie.solrono.driverintelligence.history.tips;

import android.app.Fragment;
import android.widget.TextView;

public class TipFragment extends Fragment {

    public static final String TIPS_TITLE_KEY = "TIPS_TITLE_KEY";
    public static final String TIPS_SUB_TITLE_KEY = "TIPS_SUB_TITLE_KEY";
    public static final String TIPS_MSG_KEY = "TIPS_MSG_KEY";

    protected TextView tipsHeaderTV;

    protected TextView tipsSubTipTV;

    protected TextView tipsMainTipTV;

    public void init() {

        // Needs non-null arguments; a missing key gives a null string, which shows as empty text.
        tipsHeaderTV.setText(getArguments().getString(TIPS_TITLE_KEY));
        tipsSubTipTV.setText(getArguments().getString(TIPS_SUB_TITLE_KEY));
        tipsMainTipTV.setText(getArguments().getString(TIPS_MSG_KEY));
    }

}
