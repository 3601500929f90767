/*
 * Fetches the driver's score from the server, caches it in score preferences and shows it in a
 * circular progress view coloured by band. When a request fails, it falls back to the cached
 * score. The flow is: init runs once the view fields are bound; it calls postScoreRequest, which
 * passes the call to BaseFragment's postRequest; that ends in onSuccessfulRequest or
 * onFailedRequest, which lead to processScoreResponse or handleFailedRequest, and both can reach
 * showScore. The requestInProgress flag is set before posting and cleared on each outcome. Besides
 * the score, the fragment raises an odometer-report dialog when one is due, and speaks warnings
 * when Bluetooth or location is off.
 */
package ie.solrono.driverintelligence.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.Direction;
import at.grabner.circleprogress.TextMode;

import ie.solrono.audio.AudioManager_;
import ie.solrono.audio.AudioPlayer;
import ie.solrono.client.models.responses.ScoreResponse;
import ie.solrono.client.models.responses.profile.Score;
import ie.solrono.client.profile.ScoreClient;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.InTripScreen_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.ScorePref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.trips.processor.TripDataProcessor;
import ie.solrono.trips.processor.TripDataProcessor_;
import ie.solrono.util.bluetooth.BluetoothUtil;
import ie.solrono.util.gps.GpsUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Typed with ScoreResponse so the inherited request callbacks receive score responses; the view
 * fields and scoreClient are not set here but are assigned by HomeFragment_ before init is called.
 */
public class HomeFragment extends BaseFragment<ScoreResponse> {
    private static Logger logger = LoggerFactory.getLogger(HomeFragment.class);

    /**
     * Null until HomeFragment_ binds them; postScoreRequest and the result handlers dereference
     * these without checks.
     */
    protected ScoreClient scoreClient;
    protected CircleProgressView circleProgressView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView NoScoreTv;

    protected UserPref_ userPref_;
    protected ScorePref_ scorePref;
    protected SettingsPref_ settingsPref;
    protected TripPref_ tripPref;
    protected DevicePref_ devicePref;
    /**
     * The same literal is used as the background task id in HomeFragment_.postScoreRequest, which
     * lets cancelRequest find and cancel that task.
     */
    public static final String SCORE_REQUEST_ID = "SCORE_REQUEST_ID";

    private static final String newFeatureDescriptionPreamble = "The new features in this version of ALLY include:";
    private static final String newFeature1Description = "";
    /**
     * Written to lastNewFeatureVersion whenever the OK button of showAlertDialog is pressed.
     */
    private static final long currentNewFeatureVersion = 2;

    /**
     * True from just before the call is posted until a success, failure or synchronous exception
     * path clears it; exposed through isRequestInProgress.
     */
    private boolean requestInProgress = false;

    /**
     * Requires circleProgressView and swipeRefreshLayout to be bound. The preference wrappers are
     * created before postScoreRequest because the result handlers read and write scorePref, and in
     * HomeFragment_ the request runs on another thread and may finish soon after.
     */
    protected void init() {

        userPref_ = new UserPref_(getContext());
        scorePref = new ScorePref_(getContext());
        settingsPref = new SettingsPref_(getContext());
        tripPref = new TripPref_(getContext());
        devicePref = new DevicePref_(getContext());

        circleProgressView.setShowTextWhileSpinning(true);
        circleProgressView.setDirection(Direction.CW);
        // disable touch so that there is no 'knob' to set the value with
        circleProgressView.setOnTouchListener((v, event) -> true);

        // The first fetch happens as the view is set up; a swipe-to-refresh gesture repeats the
        // same request and spinner sequence.
        postScoreRequest();
        swipeRefreshLayout.setOnRefreshListener(
                () -> postScoreRequest());

        // Check if we should show a notification regarding odometer reset
        TripDataProcessor tripDataProcessor = TripDataProcessor_.getInstance_(getContext());
        long currentTime = System.currentTimeMillis();

        // The dialog appears only when the trip processor reports that a reset notice is due for
        // this time and the device preference deviceIsTypeTEP is set.
        if (tripDataProcessor.publicCheckForOdometerResetNotification(currentTime) &&
                devicePref.deviceIsTypeTEP().get()) {
            showOdometerReportNotification(currentTime);
        } else {
            userPref_.lastNewFeatureVersion().get();
        }
    }

    /**
     * Builds the odometer prompt and shows it. The current month's name comes from the "MMMM"
     * pattern in the default locale, for example "March". The month-specific text is used only
     * when the trip-reason flag is on; otherwise the generic string is kept. The time passed in is
     * then stored in device preferences as the last announcement time.
     */
    private void showOdometerReportNotification(long currentTimeInMs) {

        Calendar c = Calendar.getInstance();

        String outputFormat = "MMMM";
        DateFormat df = new SimpleDateFormat(outputFormat);
        String month = df.format(c.getTime());

        String reportNotification = getString(R.string.please_enter_odometer_non_bik);

        // Any non-zero stored flag counts as enabled; only 0 selects the generic message.
        boolean bikEnabled = tripPref.tripReasonEnabledFlag().get() != 0;

        if (bikEnabled && month.length() > 0) {
            reportNotification = String.format(getString(R.string.please_enter_odometer_bik), month);
        }


        // Passing true makes the dialog cancelable; the dialog has only an OK button.
        showAlertDialog(getString(R.string.odometer_report_due), reportNotification, true);

        devicePref.lastOdometerResetAnnouncementTimeInMs().put(currentTimeInMs);
    }


    /**
     * Puts the view into a spinning "Loading..." state and hands the score call to postRequest.
     * Any exception thrown while doing so is logged, clears the in-progress flag and shows "No
     * Score Available" on two lines. The reset goes through runOnUiThread because HomeFragment_
     * runs this method on a background thread.
     */
    public void postScoreRequest() {
        try {
            circleProgressView.setTextMode(TextMode.TEXT);
            circleProgressView.spin();
            circleProgressView.setText("Loading...");

            requestInProgress = true;
            postRequest(scoreClient.scoreCall());
        } catch (Exception e) {
            requestInProgress = false;
            logger.error("Failed to send score request", e);
            getActivity().runOnUiThread(() -> {
            circleProgressView.stopSpinning();
            circleProgressView.setText("");
            NoScoreTv.setText("No Score" + System.getProperty("line.separator") + "Available");
            NoScoreTv.setTextColor(Color.BLACK);
            swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    @Override
    protected void onSuccessfulRequest(Response<ScoreResponse> response) {
        playOutWarningsAboutBtAndGps();
        try {
            ScoreResponse scoreResponse = response.body();
            logger.info(String.format("%s", scoreResponse.toString()));
            processScoreResponse(scoreResponse);

        } catch (Exception e) {
            if (isVisible()) {
                handleFailedRequest(null, e);
            }
            logger.error("Failed to process the score response", e);
        }
        requestInProgress = false;
    }

    /**
     * On a successful response, writes the always-present score fields in one preference edit
     * together with the local lookup time. Each nullable metric gets its own edit and is stored
     * only when present, so a missing value keeps the previously cached one. Preferences are
     * updated even when the fragment is hidden; only the view update is skipped. An unsuccessful
     * response logs its error string and uses the cached-score fallback.
     */
    protected void processScoreResponse(ScoreResponse scoreResponse) {
        if (scoreResponse.isSuccessful()) {
            Score score = scoreResponse.getScore();

            int driverScore = score.getDriverScore();
            int colour = score.getColour();
            int scoreChange = score.getScoreChange();
            int scoreChangePeriodDays = score.getScoreChangePeriodDays();

            int performanceCompany = score.getPerformanceCompany();
            int performanceOverall = score.getPerformanceOverall();

            long requestTime = new Date().getTime();

            scorePref.edit()
                    .colour().put(colour)
                    .driverScore().put(driverScore)
                    .scoreChange().put(scoreChange)
                    .scoreChangePeriodDays().put(scoreChangePeriodDays)
                    .performanceCompany().put(performanceCompany)
                    .performanceOverall().put(performanceOverall)
                    .lastScoreLookupTimeInMs().put(requestTime)
                    .apply();

            // Null means the server omitted the metric; skipping the put keeps the earlier cached
            // value rather than overwriting it.
            if(score.getPhoneActivePercent() != null) {
                scorePref.edit().phoneActivePercent().put(score.getPhoneActivePercent()).apply();
            }
            if(score.getPhoneActiveSeconds() != null) {
                scorePref.edit().phoneActiveSeconds().put(score.getPhoneActiveSeconds()).apply();
            }
            if(score.getSpeedAmountOverLimitPercent() != null) {
                scorePref.edit().speedAmountOverLimitPercent().put(score.getSpeedAmountOverLimitPercent()).apply();
            }
            if(score.getSpeedTimeOverLimitPercent() != null) {
                scorePref.edit().speedTimeOverLimitPercent().put(score.getSpeedTimeOverLimitPercent()).apply();
            }
            logger.info("Distance between acc " + score.getDistanceBetweenAcceleration());
            if (score.getDistanceBetweenAcceleration() != null) {
                scorePref.edit().distanceBetweenAcceleration().put(score.getDistanceBetweenAcceleration()).apply();
            }
            if(score.getDistanceBetweenBraking() != null) {
                scorePref.edit().distanceBetweenBraking().put(score.getDistanceBetweenBraking()).apply();
            }
            if(score.getDistanceBetweenCornering() != null) {
                scorePref.edit().distanceBetweenCornering().put(score.getDistanceBetweenCornering()).apply();
            }
            if(score.getTotalTrips() != null) {
                scorePref.edit().totalTrips().put(score.getTotalTrips()).apply();
            }
            if(score.getTotalTripsDuration() != null) {
                scorePref.edit().totalTripsDuration().put(score.getTotalTripsDuration()).apply();
            }
            if(score.getTotalTripsDistance() != null) {
                scorePref.edit().totalTripsDistance().put(score.getTotalTripsDistance()).apply();
            }

            if(score.getLateDrivingPercent() != null) {
                scorePref.edit().lateDrivingPercent().put(score.getLateDrivingPercent()).apply();
            }

            if(score.getSufficientRestsPercent() != null) {
                scorePref.edit().sufficientRestsPercent().put(score.getSufficientRestsPercent()).apply();
            }
            

            // isVisible guards the view calls, because the response may arrive after the fragment
            // has left the screen.
            if (isVisible()) {

                showScore(colour, driverScore, scoreChange, scoreChangePeriodDays, performanceCompany);

                // This ends the refreshing animation on the swipeRefreshLayout.
                swipeRefreshLayout.setRefreshing(false);
            }

        } else {
            logger.error("Score request failed: " + scoreResponse.getErrorString());
            if (isVisible()) {
                handleFailedRequest(null, null);
            }
        }
    }

    /**
     * Maps the colour code to a bar palette: 1–2 red, 3–4 orange, and any other value (0, 5,
     * negative) green. It then switches the view from text to value mode so the number is drawn in
     * the bundled typeface, stops the spinner, sets the value to driverScore, and clears the
     * no-score label.
     */
    private void showScore(int colour, int driverScore, int scoreChange, int scoreChangePeriodDays, int performanceCompany) {
        if (colour == 1 || colour == 2) {
            // red
            circleProgressView.setBarColor(ContextCompat.getColor(getContext(), R.color.fadedRed), ContextCompat.getColor(getContext(), R.color.lightRed), 0xFFFF0000);
        } else if (colour == 3 || colour == 4) {
            // orange
            circleProgressView.setBarColor(ContextCompat.getColor(getContext(), R.color.fadedOrange), ContextCompat.getColor(getContext(), R.color.lightOrange), ContextCompat.getColor(getContext(), R.color.orange));
        } else {
            // green
            circleProgressView.setBarColor(ContextCompat.getColor(getContext(), R.color.fadedGreen), ContextCompat.getColor(getContext(), R.color.lightGreen), ContextCompat.getColor(getContext(), R.color.green));
        }
        Typeface tf = ResourcesCompat.getFont(getContext(), R.font.ariblk);
        circleProgressView.setTextTypeface(tf);
        circleProgressView.setUnitTextTypeface(tf);

        circleProgressView.setTextMode(TextMode.VALUE);
        circleProgressView.stopSpinning();
        circleProgressView.setValue(driverScore);
        NoScoreTv.setText("");
    }

    /**
     * The context can be null when a callback arrives after the fragment is detached, so the check
     * is skipped then. Nothing is spoken when both Bluetooth and location are on. When exactly one
     * is off, only that one is named; for example, Bluetooth on and location off gives the
     * location message. When both are off, the combined message plays. If TTS is disabled, the
     * warning is only logged.
     */
    private void playOutWarningsAboutBtAndGps() {
        Context c = getContext();
        if (c == null) {
            logger.info("Can't do GPS or BT check as context is NULL");
            return;
        }

        if (!(BluetoothUtil.INSTANCE.isBluetoothEnabled() && GpsUtil.INSTANCE.isLocationEnabled(c))) {
            AudioPlayer audioPlayer = AudioManager_.getInstance_(getContext()).audioPlayer();
            if (audioPlayer.isTtsEnabled()) {
                if (BluetoothUtil.INSTANCE.isBluetoothEnabled() || GpsUtil.INSTANCE.isLocationEnabled(c)) {
                    if (!BluetoothUtil.INSTANCE.isBluetoothEnabled()) {
                        logger.info("BT requires enabling warning");
                        audioPlayer.speakTextPhoneSettingsWarning("Please enable Bluetooth in the phone settings for Al I to function correctly");
                    } else if (!GpsUtil.INSTANCE.isLocationEnabled(c)) {
                        logger.info("GPS requires enabling warning");
                        audioPlayer.speakTextPhoneSettingsWarning("Please enable G P S location services in the phone settings for Al I to function correctly");
                    }
                } else {
                    logger.info("GPS and BT require enabling warning");
                    audioPlayer.speakTextPhoneSettingsWarning("Please enable Bluetooth and G P S location services in the phone settings for Al I to function correctly");
                }
            } else {
                logger.info("Could not play phone settings warning");
            }
        }
    }

    /**
     * Builds a dialog with a single OK button. showRemindMe controls only whether it can be
     * cancelled. Pressing OK records currentNewFeatureVersion in lastNewFeatureVersion whatever
     * the title is, so the odometer dialog writes it too. Cancelling the dialog does not write it.
     */
    private void showAlertDialog(String title, String message, boolean showRemindMe) {

        Context context = getContext();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(title);
        builder1.setMessage(message)
                .setCancelable(showRemindMe)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        userPref_.lastNewFeatureVersion().put(currentNewFeatureVersion);
                        dialog.dismiss();
                    }

                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    @Override
    protected void onFailedRequest(Call call, Exception t) {
        playOutWarningsAboutBtAndGps();
        logger.error("Score request failed (" + call.toString() + ")", t);
        if (isVisible()) {
            handleFailedRequest(call, t);
        }
        requestInProgress = false;
    }

    @Override
    public void cancelRequest() {
        BackgroundExecutor.cancelAll(SCORE_REQUEST_ID, true);
    }


    /**
     * Stops the spinner and tries to show the last cached score. The call and exception arguments
     * are not read, so callers may pass null for both.
     */
    protected void handleFailedRequest(Call call, Exception t) {
        circleProgressView.stopSpinning();
        circleProgressView.setText("");
        int score = scorePref.driverScore().get();
        // A cached score of 72 is redrawn with its stored colour; 0 or below is treated as no
        // score ever received.
        if (score > 0) {
            showScore(scorePref.colour().get(), scorePref.driverScore().get(), scorePref.scoreChange().get(), scorePref.scoreChangePeriodDays().get(), scorePref.performanceCompany().get());
        } else {
            NoScoreTv.setText("No Score" + System.getProperty("line.separator") + "Available");
            NoScoreTv.setTextColor(Color.BLACK);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (devicePref.emergencyCallCountdownActive().get()) {
            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();
        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.debug("Home fragment resume with trip in progress");
            InTripScreen_.intent(this).start();
        } else {
            logger.debug("Home fragment resume with trip NOT in progress");
            // Check if we should show a notification regarding odometer reset
            TripDataProcessor tripDataDrocessor = TripDataProcessor_.getInstance_(getContext());
            long currentTime = System.currentTimeMillis();

            if (tripDataDrocessor.publicCheckForOdometerResetNotification(currentTime) &&
                    devicePref.deviceIsTypeTEP().get()) {
                showOdometerReportNotification(currentTime);
            }
        }
    }

    @Override
    public boolean isRequestInProgress() {
        return requestInProgress;
    }
}
