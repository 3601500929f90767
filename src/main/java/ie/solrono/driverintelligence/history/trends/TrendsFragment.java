/*
 * Shows a driver's score trend chart and summary statistics on one screen. init creates the
 * preference wrappers and starts loadTrends, which runs on a background executor, marks a request
 * as in progress and posts the score-history call with argument 14. The result arrives in
 * onSuccessfulRequest or onFailedRequest, and each acts only while the fragment is visible and the
 * requestInProgress flag is still set. populateTrends then runs on the UI thread: it draws the
 * chart from the response scores and fills the statistics views from stored preferences. Each
 * error dialog stops the refresh spinner, cannot be cancelled, and returns to the home fragment
 * through its OK button, while onResume sends the user to the crash or in-trip screen when either
 * applies.
 */
package ie.solrono.driverintelligence.history.trends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;

import ie.solrono.client.models.responses.ScoreHistory;
import ie.solrono.client.models.responses.ScoreHistoryResponse;
import ie.solrono.client.profile.ScoreClient;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.InTripScreen_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.home.HomeFragment_;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.ScorePref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_history_trends)
public class TrendsFragment extends BaseFragment<ScoreHistoryResponse> implements DialogInterface.OnCancelListener {

    private static Logger logger = LoggerFactory.getLogger(TrendsFragment.class);
    /**
     * Set just before the request is posted and cleared by a success, a failure or cancelRequest.
     * The callbacks drop any result that arrives while it is false, so a response that lands after
     * cancelRequest is ignored.
     */
    private boolean requestInProgress;
    @Bean
    protected ScoreClient scoreClient;
    @ViewById
    protected TextView globalPercentTv;
    @ViewById
    protected TextView companyPercentTv;
    @ViewById
    protected TextView scoreChangeTv;
    @ViewById
    protected TextView totalTripsDistanceTv;
    @ViewById
    protected TextView totalTripsTv;
    @ViewById
    protected TextView totalTripsDurationTv;
    @ViewById
    protected TextView speedExcessTv;
    @ViewById
    protected TextView speedDurationTv;
    @ViewById
    protected TextView phoneActiveTimeTv;
    @ViewById
    protected TextView phoneActivePercentTv;
    @ViewById
    protected TextView aEventTextTv;
    @ViewById
    protected TextView bEventTextTv;
    @ViewById
    protected TextView cEventTextTv;
    @ViewById
    protected TextView sufficientRestTv;
    @ViewById
    protected TextView lateDrivingTv;
    @ViewById
    protected ImageButton allDriversIcon;
    @ViewById
    protected ImageButton companyDriversIcon;
    @ViewById
    protected ImageButton scoreChangeIcon;
    @ViewById
    protected ImageButton totalTripsIcon;
    @ViewById
    protected ImageButton totalDistanceIcon;
    @ViewById
    protected ImageButton totalDurationIcon;
    @ViewById
    protected ImageButton scoreIcon;
    @ViewById
    protected ImageButton phoneIcon;
    @ViewById
    protected ImageButton speedIcon;
    @ViewById
    protected ImageButton accelerationIcon;
    @ViewById
    protected ImageButton brakingIcon;
    @ViewById
    protected ImageButton corneringIcon;
    @ViewById
    protected ImageButton fatigueIcon;
    @ViewById
    protected LineChart lineChart;
    @ViewById
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These wrappers are created in init, so they stay null until the views have been bound;
     * populateTrends reads all five.
     */
    protected UserPref_ userPref;
    protected ScorePref_ scorePref;
    protected SettingsPref_ settingsPref;
    protected DevicePref_ devicePref;
    protected TripPref_ tripPref;
    /**
     * Tags the loadTrends background task so that cancelRequest can cancel it by this id.
     */
    private static final String TRENDS_REQUEST_ID = "TRENDS_REQUEST_ID";
    /**
     * Hold labels in the short month name plus day-of-month form for the first and last entries of
     * the score list. The loop in populateTrends writes them, and the x-axis formatter reads them
     * when the chart draws, so they must be set before the chart is invalidated.
     */
    private String firstDate;
    private String lastDate;


    @AfterViews
    public void init() {
        userPref = new UserPref_(getContext());
        scorePref = new ScorePref_(getContext());
        settingsPref = new SettingsPref_(getContext());
        tripPref = new TripPref_(getContext());
        devicePref = new DevicePref_(getContext());

        logger.info("Starting init");

        scoreIcon.setImageResource(R.mipmap.trends_score_icon);

        // If a request is still running from an earlier view, init neither reattaches the refresh
        // listener nor starts another load.
        if (!isRequestInProgress()) {
            // Pulling down calls loadTrends through the generated subclass, so the load runs on
            // the background executor under TRENDS_REQUEST_ID, not on the UI thread.
            swipeRefreshLayout.setOnRefreshListener(() -> loadTrends());

            // The spinner is shown before the first load, and the result and error paths turn it
            // off again.
            swipeRefreshLayout.setRefreshing(true);
            loadTrends();
        } else {
            logger.info("No init as request already in progress");
        }

        logger.info("Finishing init");

    }

    /**
     * Runs off the UI thread. The flag is set before posting so the callbacks see a pending
     * request. If building or posting the call throws, the flag is cleared and an error dialog is
     * shown instead.
     */
    @Background(id = TRENDS_REQUEST_ID)
    public void loadTrends() {

        try {

            requestInProgress = true;
            postRequest(scoreClient.scoreHistoryCall(14));

        } catch (Exception ex) {

            logger.error("Failed to populate trends", ex);
            requestInProgress = false;

            // Dialogs must be built on the main thread, so the error dialog and the spinner reset
            // are posted there from this background thread.
            getActivity().runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("Unable to contact Ally server to get Trends information. Please ensure that there is a good data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The fragment is replaced only while it is still visible, so no
                            // transaction runs after the user has already left this screen.
                            if (isVisible()) {
                                getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                            }
                        }
                    });

            // The dialog is non-cancelable, so the user must press OK, which is the path that
            // returns home.
            builder.setCancelable(false);
            AlertDialog welcomeDialog = builder.create();
            welcomeDialog.show();
            logger.info("Show trends info dialogue");
            swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    /**
     * Handles the HTTP result. Only a visible fragment with a pending request renders it. The flag
     * is cleared in both branches, so a later response is not treated as pending.
     */
    @Override
    protected void onSuccessfulRequest(Response<ScoreHistoryResponse> response) {
        if (isVisible() && isRequestInProgress()) {
            requestInProgress = false;
            populateTrends(response);
        } else {
            requestInProgress = false;
            logger.info("Not processing history response because " + isVisible() + " or " + requestInProgress);
        }
    }

    /**
     * Runs on the UI thread through the generated subclass. The icons are set before the try, so
     * they show even when processing fails. Any exception in the body ends in the final catch and
     * shows the internal-error dialog, including a null response body or an unparsable date.
     */
    @UiThread
    public void populateTrends(Response<ScoreHistoryResponse> response) {

        logger.info("Start populating trends");
        allDriversIcon.setImageResource(R.mipmap.all_position_icon);
        companyDriversIcon.setImageResource(R.mipmap.company_position_icon);
        scoreChangeIcon.setImageResource(R.mipmap.score_change_icon);
        totalTripsIcon.setImageResource(R.mipmap.trends_trips_icon);
        totalDistanceIcon.setImageResource(R.mipmap.trends_distance_icon);
        totalDurationIcon.setImageResource(R.mipmap.trends_duration_icon);
        accelerationIcon.setImageResource(R.mipmap.trends_acceleration_icon);
        brakingIcon.setImageResource(R.mipmap.trends_braking_icon);
        corneringIcon.setImageResource(R.mipmap.trends_cornering_icon);
        fatigueIcon.setImageResource(R.mipmap.trends_fatigue_icon);
        phoneIcon.setImageResource(R.mipmap.phone_trends_icon);
        speedIcon.setImageResource(R.mipmap.speed_trends_icon);

        try {

            ScoreHistoryResponse scoreHistoryResponse = response.body();

            // An unsuccessful body puts its own error string in the dialog instead of drawing the
            // chart.
            if (scoreHistoryResponse.isSuccessful()) {

                logger.debug("Decode was successful");

                // An empty or missing score list shows the "Insufficient data" dialog instead of the chart.
                if (scoreHistoryResponse.getScores() != null && scoreHistoryResponse.getScores().size() > 0) {
                    // The chart is static: touch, drag, scaling and drag-highlighting are all
                    // turned off.
                    lineChart.setTouchEnabled(false);
                    lineChart.setDragEnabled(false);
                    lineChart.setScaleEnabled(false);
                    lineChart.setDrawGridBackground(false);
                    lineChart.setHighlightPerDragEnabled(false);
                    lineChart.setDescription(null);
                    lineChart.setMinOffset(5f);

                    XAxis xAxis = lineChart.getXAxis();
                    xAxis.setDrawLabels(true);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawAxisLine(true);
                    xAxis.setDrawGridLines(true);
                    xAxis.setTextSize(10f);
                    xAxis.setTextColor(Color.WHITE);
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setGranularity(1f);

                    // Forcing the label count to the number of scores gives one candidate label
                    // per point; the formatter then blanks all but the first and last.
                    xAxis.setLabelCount(scoreHistoryResponse.getScores().size(), true);

                    // Only the first and last dates get a label
                    xAxis.setValueFormatter(new IAxisValueFormatter() {

                        // Turns the float x value, an epoch-millisecond time, back into the short
                        // month and day form and compares it with firstDate and lastDate. A tick
                        // shows text only where it matches one of them; every other tick gets an
                        // empty label.
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date((long) value));
                            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                            String dateString = month + " " + calendar.get(Calendar.DAY_OF_MONTH);

                            if (dateString.equals(firstDate) || dateString.equals(lastDate)) {
                                logger.info("Returning format label: " + dateString);
                                return dateString;
                            } else {
                                return "";
                            }
                        }
                    });

                    // Starting the maximum at 0 and the minimum at 100 lets any score within 0 to
                    // 100 replace them on the first pass.
                    int maxValue = 0;
                    int minValue = 100;

                    for (ScoreHistory history : scoreHistoryResponse.getScores()) {

                        if (history.getScore() > maxValue) {
                            maxValue = history.getScore();
                        }
                        if (history.getScore() < minValue) {
                            minValue = history.getScore();
                        }
                    }

                    // Two points of padding on each side keep the line off the chart edges,
                    // clipped to the 0 to 100 range. For example, scores from 97 to 99 give bounds
                    // of 95 and 100.
                    maxValue += 2;

                    if (maxValue > 100) {
                        maxValue = 100;
                    }

                    minValue -= 2;

                    if (minValue < 0) {
                        minValue = 0;
                    }

                    int difference = maxValue - minValue;
                    int labelNumber = 5;
                    // The division is done in float arithmetic and then rounded up. For
                    // example, 82 - 58 = 24, and 24 / 5 gives 4.8, rounded up to 5. That 5 becomes
                    // the label step, and each grid dash and gap is 5 / 4 = 1.25.
                    float finalLabels = (float) difference / labelNumber;

                    finalLabels = (int) Math.ceil(finalLabels);


                    lineChart.getAxisLeft().setDrawGridLines(true);
                    lineChart.getAxisLeft().enableGridDashedLine(finalLabels / 4, finalLabels / 4, 0f);
                    lineChart.getAxisLeft().setDrawAxisLine(true);
                    lineChart.getAxisLeft().setDrawLabels(true);
                    lineChart.getAxisLeft().setTextColor(Color.WHITE);
                    // Both axes share the same bounds and step, so the right axis, drawn without
                    // labels, lines up its dashed grid with the left one.
                    lineChart.getAxisLeft().setAxisMinimum((float) minValue);
                    lineChart.getAxisLeft().setAxisMaximum((float) maxValue);
                    lineChart.getAxisLeft().setGranularity(finalLabels);

                    lineChart.getAxisRight().setDrawGridLines(true);
                    lineChart.getAxisRight().enableGridDashedLine(finalLabels / 4, finalLabels / 4, 0f);
                    lineChart.getAxisRight().setDrawAxisLine(true);
                    lineChart.getAxisRight().setDrawLabels(false);
                    lineChart.getAxisRight().setAxisMinimum((float) minValue);
                    lineChart.getAxisRight().setAxisMaximum((float) maxValue);
                    lineChart.getAxisRight().setGranularity(finalLabels);

                    ArrayList<Entry> values = new ArrayList<Entry>();
                    ArrayList<String> dates = new ArrayList<String>();

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd, MMM");

                    for (int i = 0; i < scoreHistoryResponse.getScores().size(); i++) {

                        // Each date string is parsed as yyyy-MM-dd and pinned to noon. At
                        // epoch-millisecond sizes a float x value rounds by only about a minute,
                        // so a noon time cannot slip onto a neighbouring day. A date that fails to
                        // parse throws and is handled by the outer catch.
                        Date thisDate = formatter.parse(scoreHistoryResponse.getScores().get(i).getDate() + " 12:00:00");

                        // Each entry takes the millisecond timestamp as x and the score as y.
                        values.add(new Entry(thisDate.getTime(), scoreHistoryResponse.getScores().get(i).getScore()));
                        dates.add(dateFormat.format(thisDate));

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(thisDate);
                        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                        String dateString = month + " " + calendar.get(Calendar.DAY_OF_MONTH);

                        // With a single score, only firstDate is assigned in this pass, because
                        // index 0 always takes the first branch.
                        if (i == 0 || i == scoreHistoryResponse.getScores().size() - 1) {
                            if (i == 0) {
                                firstDate = dateString;
                            } else {
                                lastDate = dateString;
                            }
                        }
                    }

                    // MPAndroidChart line data sets expect entries in ascending x order, so the
                    // points are sorted by timestamp after the loop.
                    Collections.sort(values, new EntryXComparator());
                    LineDataSet lineDataSetHighway = new LineDataSet(values, "DataSet 1");
                    lineDataSetHighway.setColor(Color.GRAY);
                    lineDataSetHighway.setLineWidth(2f);
                    lineDataSetHighway.setDrawValues(false);
                    lineDataSetHighway.setFillAlpha(50);
                    lineDataSetHighway.setFillColor(Color.GRAY);
                    lineDataSetHighway.setDrawCircles(true);
                    lineDataSetHighway.setCircleRadius(4f);
                    lineDataSetHighway.setCircleColor(Color.YELLOW);
                    lineDataSetHighway.setDrawCircleHole(true);
                    lineDataSetHighway.enableDashedLine(1f, 1f, 0f);

                    LineData lineDataOfHighwayDriving = new LineData(lineDataSetHighway);

                    lineChart.setData(lineDataOfHighwayDriving);
                    lineChart.getLegend().setEnabled(false);
                    lineChart.invalidate();

                    // The percentile and score-change views are left unchanged when the stored
                    // driver score is zero or below.
                    if (scorePref.driverScore().get() > 0) {

                        logger.info("Overall " + scorePref.performanceOverall().get() + " Company " + scorePref.performanceCompany().get());
                        // A value above 50 is shown as a top share: 70 shows "Top 30%" in green,
                        // and 100 is first clamped to 99 so it shows "Top 1%". A value at or below
                        // 50 is shown as a bottom share, with 0 raised to 1 so the text reads
                        // "Bottom 1%".
                        int score = scorePref.performanceOverall().get();

                        String percentile = "Bottom " + score + "%";

                        if (score > 50) {

                            if (score > 99) {
                                score = 99;
                            }

                            percentile = "Top " + (100 - score) + "%";
                            globalPercentTv.setTextColor(Color.GREEN);
                        } else {

                            if (score < 1) {
                                score = 1;
                            }

                            percentile = "Bottom " + score + "%";
                            globalPercentTv.setTextColor(getResources().getColor(R.color.lightOrange));
                        }

                        globalPercentTv.setText(percentile);

                        // The company percentile uses the same clamping, wording and colours as
                        // the global one.
                        score = scorePref.performanceCompany().get();

                        String companyPercentile = "Bottom " + score + "%";

                        if (score > 50) {

                            if (score > 99) {
                                score = 99;
                            }

                            companyPercentile = "Top " + (100 - score) + "%";
                            companyPercentTv.setTextColor(Color.GREEN);
                        } else {

                            if (score < 1) {
                                score = 1;
                            }

                            companyPercentile = "Bottom " + score + "%";
                            companyPercentTv.setTextColor(getResources().getColor(R.color.lightOrange));
                        }

                        companyPercentTv.setText(companyPercentile);

                        // A change from 1 to 19 shows "Up" and a change from -1 to -19 shows
                        // "Down" with the magnitude. Zero shows "No Change", and a change of size
                        // 20 or more shows "Not Available". For example, 5 gives "Up 5" and -3
                        // gives "Down 3".
                        int scoreChange = scorePref.scoreChange().get();

                        if (scoreChange > 0 && scoreChange < 20) {
                            scoreChangeTv.setText("Up " + scoreChange);
                            scoreChangeTv.setTextColor(Color.GREEN);
                        } else if (scoreChange < 0 && scoreChange > -20) {
                            scoreChangeTv.setText("Down " + Math.abs(scoreChange));
                            scoreChangeTv.setTextColor(getResources().getColor(R.color.lightOrange));
                        } else if (scoreChange == 0) {
                            scoreChangeTv.setText("No Change");
                            scoreChangeTv.setTextColor(Color.WHITE);
                        } else {
                            scoreChangeTv.setText("Not Available");
                            scoreChangeTv.setTextColor(Color.WHITE);
                        }
                    }

                    // The stored total is shown as it is for km and multiplied by 5/8 for miles,
                    // so 80 becomes "50 mi". A total of zero or below shows only the unit.
                    String distance = " mi";

                    if (scorePref.totalTripsDistance().get() > 0) {
                        if (tripPref.kmOrMiles().get().equalsIgnoreCase("km")) {
                            distance = String.valueOf(scorePref.totalTripsDistance().get()) + " km";
                        } else {
                            distance = scorePref.totalTripsDistance().get() * 5 / 8 + " mi";
                        }
                    } else {
                        if (tripPref.kmOrMiles().get().equalsIgnoreCase("km")) {
                            distance = " km";
                        }
                    }

                    totalTripsDistanceTv.setText(distance);

                    // With no trips, the text keeps only the word.
                    String tripString = "  Trips";

                    if (scorePref.totalTrips().get() > 0) {
                        tripString = String.valueOf(scorePref.totalTrips().get()) + " Trips";
                    }

                    totalTripsTv.setText(tripString);


                    // The stored duration is divided by 60 twice with integer division, so it is
                    // treated as seconds. For example, 7500 gives 125 minutes, shown as "2 h 5 m".
                    String duration = " h  m";


                    if (scorePref.totalTripsDuration().get() > 0) {
                        int durationMinutes = scorePref.totalTripsDuration().get() / 60;
                        int hours = durationMinutes / 60;
                        int minutes = durationMinutes - (hours * 60);
                        duration = hours + " h " + minutes + " m";
                    }

                    totalTripsDurationTv.setText(duration);

                    // Percentages at or below 5 read "<5%" and are shown in green. Values above 5
                    // show their rounded value, for example "12%", and turn orange.
                    String timeString = (scorePref.speedTimeOverLimitPercent().get() <= 5) ? "<5%" : Math.round(scorePref.speedTimeOverLimitPercent().get()) + "%";
                    String excessString = (scorePref.speedAmountOverLimitPercent().get() <= 5) ? "<5%" : Math.round(scorePref.speedAmountOverLimitPercent().get()) + "%";

                    speedExcessTv.setText(excessString);

                    if (scorePref.speedAmountOverLimitPercent().get() > 5) {
                        speedExcessTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    } else {
                        speedExcessTv.setTextColor(Color.GREEN);
                    }

                    speedDurationTv.setText(timeString);

                    if (scorePref.speedTimeOverLimitPercent().get() > 5) {
                        speedDurationTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    } else {
                        speedDurationTv.setTextColor(Color.GREEN);
                    }

                    // Phone stats are shown only when either phone setting is on and both stored
                    // values are non-negative. Otherwise the two views read "Not Enabled" when
                    // both settings are off, and "Not Available" when a setting is on but a value
                    // is negative.
                    if ((settingsPref.phoneActiveCheck().get() || userPref.phoneActiveReport().get()) && scorePref.phoneActivePercent().get() >= 0 && scorePref.phoneActiveSeconds().get() >= 0) {

                        String durationTimeString = " <1 min";

                        // Under 60 seconds reads " <1 min", and 60 to 3599 shows whole minutes, so
                        // 150 gives "2 mins". For an hour or more, 4000 gives 1 hour plus 400
                        // seconds, which shows as "1 h 6 m".
                        if (scorePref.phoneActiveSeconds().get() < 60) {
                            durationTimeString = " <1 min";
                        } else if (scorePref.phoneActiveSeconds().get() < 3600) {
                            durationTimeString = scorePref.phoneActiveSeconds().get() / 60 + " mins";
                        } else {
                            int hours = scorePref.phoneActiveSeconds().get() / 3600;
                            int drivingMinutes = (scorePref.phoneActiveSeconds().get()) - (hours) * 60 * 60;

                            durationTimeString = hours + " h " + drivingMinutes / 60 + " m";
                        }

                        String distanceString = (scorePref.phoneActivePercent().get() < 10) ? Math.round(scorePref.phoneActivePercent().get()) + "%" : Math.round(scorePref.phoneActivePercent().get()) + "%";
                        int statsColor = Color.GREEN;

                        // One colour serves both phone views, and it turns orange once the
                        // percentage exceeds 5.
                        if (scorePref.phoneActivePercent().get() > 5) {
                            statsColor = getResources().getColor(R.color.lightOrange);
                        }

                        phoneActiveTimeTv.setText(durationTimeString);
                        phoneActiveTimeTv.setTextColor(statsColor);

                        phoneActivePercentTv.setText(distanceString);
                        phoneActivePercentTv.setTextColor(statsColor);

                    } else {
                        if (!settingsPref.phoneActiveCheck().get() && !userPref.phoneActiveReport().get()) {
                            phoneActiveTimeTv.setText("Not");
                            phoneActivePercentTv.setText("Enabled");
                            phoneActiveTimeTv.setTextColor(Color.WHITE);
                            phoneActivePercentTv.setTextColor(Color.WHITE);
                        } else {
                            phoneActiveTimeTv.setText("Not");
                            phoneActivePercentTv.setText("Available");
                            phoneActiveTimeTv.setTextColor(Color.WHITE);
                            phoneActivePercentTv.setTextColor(Color.WHITE);
                        }
                    }

                    // Each of the three stored distances goes through displayStringForABCEvent for
                    // its unit and range text.
                    String aString = displayStringForABCEvent(scorePref.distanceBetweenAcceleration().get());
                    String bString = displayStringForABCEvent(scorePref.distanceBetweenBraking().get());
                    String cString = displayStringForABCEvent(scorePref.distanceBetweenCornering().get());

                    aEventTextTv.setText(aString);

                    // A value under 100 is orange, except -1, which shares the green of large
                    // values.
                    if (scorePref.distanceBetweenAcceleration().get() < 100 && scorePref.distanceBetweenAcceleration().get() != -1) {
                        aEventTextTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    } else {
                        aEventTextTv.setTextColor(Color.GREEN);
                    }

                    bEventTextTv.setText(bString);

                    if (scorePref.distanceBetweenBraking().get() < 100 && scorePref.distanceBetweenBraking().get() != -1) {
                        bEventTextTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    } else {
                        bEventTextTv.setTextColor(Color.GREEN);
                    }

                    cEventTextTv.setText(cString);

                    if (scorePref.distanceBetweenCornering().get() < 100 && scorePref.distanceBetweenCornering().get() != -1) {
                        cEventTextTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    } else {
                        cEventTextTv.setTextColor(Color.GREEN);
                    }

                    // The rest view shows the complement of the stored value. A stored 95 displays
                    // "5%" and stays green, because the stored value is at least 90. Late driving
                    // stays green up to 10.
                    sufficientRestTv.setText((100 - scorePref.sufficientRestsPercent().get()) + "%");
                    lateDrivingTv.setText(scorePref.lateDrivingPercent().get() + "%");

                    if (scorePref.sufficientRestsPercent().get() >= 90) {
                        sufficientRestTv.setTextColor(Color.GREEN);
                    } else {
                        sufficientRestTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    }

                    if (scorePref.lateDrivingPercent().get() <= 10) {
                        lateDrivingTv.setTextColor(Color.GREEN);
                    } else {
                        lateDrivingTv.setTextColor(getResources().getColor(R.color.lightOrange));
                    }

                    swipeRefreshLayout.setRefreshing(false);

                    // The explanation dialog appears after each successful populate until "Don't
                    // Show Again" stores false in the user preference. An error while showing it
                    // is only logged and leaves the filled views in place.
                    if (userPref.displayTrendsExplanation().get()) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            // Add the buttons
                            builder.setMessage(R.string.trends_button_info).setTitle(R.string.title_trends).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Don't Show Again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    userPref.displayTrendsExplanation().put(false);
                                    dialog.dismiss();
                                }
                            });

                            builder.setCancelable(false);
                            // Create the AlertDialog
                            AlertDialog insuranceDialog = builder.create();

                            insuranceDialog.show();
                        } catch (Exception ex) {
                            logger.error("Error showing dialog", ex);
                        }
                    }
                } else {

                    swipeRefreshLayout.setRefreshing(false);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("Insufficient data available for Trends. Please try again after a few more days of driving.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    if (isVisible()) {
                                        getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                                    }
                                }
                            });

                    builder.setCancelable(false);
                    AlertDialog sixsensorDialog = builder.create();
                    sixsensorDialog.show();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(response.body().getErrorString())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (isVisible()) {
                                    getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                                }
                            }
                        });

                builder.setCancelable(false);
                AlertDialog sixsensorDialog = builder.create();
                sixsensorDialog.show();
            }
        } catch (Exception ex) {

            // Any exception while building the chart or filling the views ends here, so the user
            // sees a generic internal-error dialog.
            logger.error("Failed to populate trends", ex);
            swipeRefreshLayout.setRefreshing(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("Internal error when processing Trends information. Please try again later.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if (isVisible()) {
                                getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                            }
                        }
                    });

            builder.setCancelable(false);
            AlertDialog welcomeDialog = builder.create();
            welcomeDialog.show();
        }

        logger.info("Finish populating trends");
    }

    /**
     * Formats a distance in the user's unit for aEventTextTv, bEventTextTv and cEventTextTv. A
     * value of -1 gets the open-ended text in either unit.
     */
    private String displayStringForABCEvent(int distance) {

        String displayString = " >125 mi";

        if (tripPref.kmOrMiles().get().equalsIgnoreCase("km")) {
            if (distance != -1) {

                // In km, 1 or less reads " <1 km", 150 reads " 150 km", and 200 or more, or -1,
                // falls through to " >200 km".
                if (distance <= 1) {
                    displayString = " <1 km";
                    return displayString;
                } else if (distance < 200) {
                    displayString = " " + Math.round(distance) + " km";
                    return displayString;
                }
            }

            displayString = " >200 km";
            return displayString;
        }

        if (distance != -1) {

            int scaledDistance = distance * 5; // miles = km * 5 / 8

            // In miles, the value is multiplied by 5 and then divided by 8 with integer division.
            // For example, 1 gives 5, which is at most 8, so " <1 mi"; 100 gives 500 / 8 = 62, so
            // " 62 mi". A value of 200 or more keeps " >125 mi".
            if (scaledDistance <= 8) {
                displayString = " <1 mi";
            } else if (distance < 200) {
                displayString = " " + Math.round(scaledDistance / 8) + " mi";
            }
        }

        return displayString;
    }

    /**
     * Failure callback for the posted call. A visible fragment with a pending request logs the
     * exception and shows the server-error dialog; otherwise the failure is only logged and the
     * flag is cleared.
     */
    @Override
    protected void onFailedRequest(Call call, Exception ex) {

        if (isVisible() && isRequestInProgress()) {
            requestInProgress = false;
            logger.error("Failed to execute request", ex);

            if (!isVisible()) {
                return;
            }

            swipeRefreshLayout.setRefreshing(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("Internal error message received from Ally server when requesting Trends information. Please try again later.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if (isVisible()) {
                                getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                            }
                        }
                    });

            builder.setCancelable(false);
            AlertDialog welcomeDialog = builder.create();
            welcomeDialog.show();
        } else {
            logger.info("Not processing history failure because " + isVisible() + " or " + requestInProgress);
            requestInProgress = false;
        }
    }

    /**
     * Clears the flag first so any late callback is dropped. It then cancels the tagged background
     * task, allowing interruption, and stops the spinner.
     */
    @Override
    public void cancelRequest() {
        requestInProgress = false;
        BackgroundExecutor.cancelAll(TRENDS_REQUEST_ID, true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * When a dialog that has this listener is cancelled, the fragment acts as if back were
     * pressed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        logger.info("Request cancelled");
        getActivity().onBackPressed();
    }

    /**
     * On each resume, an active crash countdown takes precedence and opens the crash screen.
     * Otherwise a trip in progress opens the in-trip screen, and with neither the trends screen
     * stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (devicePref.emergencyCallCountdownActive().get()) {
            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();
        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.debug("Trends fragment resume with trip in progress");
            InTripScreen_.intent(this).start();
        } else {
            logger.debug("Trends fragment resume with trip NOT in progress");
        }
    }
}
