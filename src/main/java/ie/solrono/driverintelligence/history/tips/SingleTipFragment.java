/*
 * Shows a daily tip fetched from the tips server and supports pull-to-refresh. init runs once the
 * views are bound; it turns on the refresh spinner and calls postTipsRequest, which hands the tips
 * call to the base class. The result returns through onSuccessfulRequest or onFailedRequest, which
 * fill the text views or show a non-cancelable dialog whose OK button goes back to the home
 * fragment. requestInProgress tracks the open request for isRequestInProgress, and cancelRequest
 * stops the background work. onResume can redirect to the crash or in-trip screen before any tip
 * is shown.
 */
package ie.solrono.driverintelligence.history.tips;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.client.profile.TipsClient;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.InTripScreen_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.home.HomeFragment_;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;

import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as a dialog cancel listener; cancelling goes back through the host activity.
 */
public class SingleTipFragment extends BaseFragment<TipsResponse> implements DialogInterface.OnCancelListener {

    /**
     * Filled in by the subclass in its init_ before onCreate, so it is ready by the time init
     * calls postTipsRequest.
     */
    protected TipsClient tipsClient;

    protected TextView mainTitle;

    protected TextView subHeader;

    protected TextView mainTipText;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected DevicePref_ devicePref;

    private static Logger logger = LoggerFactory.getLogger(SingleTipFragment.class);

    private static final String TIPS_REQUEST_ID = "TIPS_REQUEST_ID";

    /**
     * Keeps the last response body so later code can reuse it; it is replaced on each successful
     * reply.
     */
    private TipsResponse tipsResponse;

    /**
     * Set before the request is posted and cleared on success, failure, send error and cancel, so
     * it is false again after every path ends.
     */
    private boolean requestInProgress;

    /**
     * Needs swipeRefreshLayout to be bound. The same postTipsRequest path serves both the first
     * load and each pull-to-refresh.
     */
    public void init() {
        devicePref = new DevicePref_(getContext());

        swipeRefreshLayout.setOnRefreshListener(() -> {
            postTipsRequest();
        });
        swipeRefreshLayout.setRefreshing(true);
        postTipsRequest();
    }

    public void postTipsRequest() {
        try {
            logger.info("Sending request for tips");
            requestInProgress = true;
            postRequest(tipsClient.tipsRequest());
        } catch (Exception e) {
            logger.error("Failed to execute tips request");
            requestInProgress = false;
            getActivity().runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder mainBuilder = new AlertDialog.Builder(getActivity())
                    .setMessage("Unable to contact Ally server to get Tips information. Please ensure that there is a good data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            logger.debug("Forcing back to home");
                            // The dialog can outlive the fragment's visibility; the check keeps a
                            // hidden fragment from being replaced.
                            if (isVisible()) {
                                getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                            }
                        }
                    });

            // Non-cancelable, so Back or an outside tap cannot dismiss it; only OK closes it and
            // goes home.
            mainBuilder.setCancelable(false);
            AlertDialog mainDialog = mainBuilder.create();
            mainDialog.show();
            });
        }
    }

    @Override
    protected void onSuccessfulRequest(Response<TipsResponse> response) {
        requestInProgress = false;
        // A reply that arrives after the fragment is hidden only clears the flag, leaving the
        // views untouched.
        if (!isVisible()) {
            return;
        }
        try {
            tipsResponse = response.body();

            // A null body throws here and ends up in the catch below, which shows the
            // internal-error dialog.
            if (tipsResponse.isSuccessful()) {
                mainTitle.setText("Tip of the Day");

                Calendar cal = Calendar.getInstance();

                // Builds "weekday, month day" with full names in the device locale; the day number
                // has no padding, so the 7th prints as 7.
                String strSubHeading = String.format("%s, %s %s",
                        cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()), //Day of week
                        cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), //Month
                        cal.get(Calendar.DAY_OF_MONTH));

                subHeader.setText(strSubHeading);

                // By default the body is the summary alone; it stays that way when the tips list
                // is null or empty.
                String strTipMainBody = tipsResponse.getSummary();

                // A no-tips comment takes precedence over the tips list, even if the response also
                // carries tips.
                if (tipsResponse.getCommentIfNoTips() != null) {
                    strTipMainBody = tipsResponse.getSummary() + "\n\n" + tipsResponse.getCommentIfNoTips();

                    logger.info("Tips text " + strTipMainBody);
                } else if (tipsResponse.getTips() != null) {
                    if (tipsResponse.getNumberOfTips() > 0) {
                        // Rotates tips by date. Day 17 with 5 tips gives 17 % 5 = 2, the third
                        // tip. Days run 1 to 31, so index 0 appears only on days that are
                        // multiples of the count.
                        int tipIndex = cal.get(Calendar.DAY_OF_MONTH) % tipsResponse.getNumberOfTips();
                        // The index is based on getNumberOfTips, not on the list's size, so that
                        // count must not exceed the list size.
                        String tip = tipsResponse.getTips().get(tipIndex);
                        strTipMainBody = tipsResponse.getSummary() + "\n\n" + tipsResponse.getTipsIntroduction() + "\n\n" + tip;

                        logger.info("Setting Tips page with " + strTipMainBody);
                    } else {
                        logger.debug("Number of tips is" + tipsResponse.getNumberOfTips());
                    }
                }

                mainTipText.setText(strTipMainBody);

            } else {
                // The server answered but marked the result as failed; its own error string
                // becomes the dialog message.
                AlertDialog.Builder mainBuilder = new AlertDialog.Builder(getActivity())
                        .setMessage(response.body().getErrorString())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                logger.debug("Forcing back to home");
                                if (isVisible()) {
                                    getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                                }
                            }
                        });

                mainBuilder.setCancelable(false);
                AlertDialog mainDialog = mainBuilder.create();
                mainDialog.show();
            }
        } catch (Exception e) {
            logger.error("Failed to create the tips fragment adapter", e);
            AlertDialog.Builder mainBuilder = new AlertDialog.Builder(getActivity())
                    .setMessage("Internal error while processing Tips information from Ally server. Please try again later.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            logger.debug("Forcing back to home");
                            if (isVisible()) {
                                getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                            }
                        }
                    });

            mainBuilder.setCancelable(false);
            AlertDialog mainDialog = mainBuilder.create();
            mainDialog.show();
        } finally {
            // Once the visibility check has passed, the spinner is turned off on the success,
            // server-error and exception paths alike.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onFailedRequest(Call call, Exception error) {
        requestInProgress = false;
        // A failure after the fragment is hidden only clears the flag and shows nothing.
        if (!isVisible()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        AlertDialog.Builder mainBuilder = new AlertDialog.Builder(getActivity())
                .setMessage("Internal error message received from Ally server when requesting Tips information. Please try again later.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        logger.debug("Forcing back to home");
                        if (isVisible()) {
                            getFragmentManager().beginTransaction().replace(R.id.ally_app_bar_container, HomeFragment_.builder().build()).commit();
                        }
                    }
                });

        mainBuilder.setCancelable(false);
        AlertDialog mainDialog = mainBuilder.create();
        mainDialog.show();
    }

    @Override
    public void cancelRequest() {
        BackgroundExecutor.cancelAll(TIPS_REQUEST_ID, true);
        swipeRefreshLayout.setRefreshing(false);
        requestInProgress = false;
    }

    @Override
    public void onResume() {
        logger.info("Resuming tips");
        super.onResume();

        // An active emergency countdown takes priority over the trip check; only one of the two
        // screens is started per resume.
        if (devicePref.emergencyCallCountdownActive().get()) {

            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();

        } else {
            // With a trip running, the in-trip screen is opened on top, so tips are not shown
            // during a trip.
            if (TripDataProvider.Companion.isTripInProgress()) {
                logger.debug("Tips fragment resume with trip in progress");
                InTripScreen_.intent(SingleTipFragment.this).start();
            } else {
                logger.debug("Tips fragment resume with trip NOT in progress");
            }
        }
    }

    @Override
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().onBackPressed();
    }

}
