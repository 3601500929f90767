/*
 * Shows one daily tip in a pager, fetched from the tips service, with pull-to-refresh. init runs
 * once the views are bound: it wires the swipe gesture to postTipsRequest and sends the first
 * request. The outcome arrives in onSuccessfulRequest, which builds a TipsFragmentAdapter for the
 * pager, or in onFailedRequest, which shows an error dialog. requestInProgress is raised when a
 * request starts and lowered on success, failure, cancel or a send error. The last response is
 * kept so onResume can rebuild the pager without a new request, unless a crash countdown or a trip
 * in progress sends the user to another screen first.
 */
package ie.solrono.driverintelligence.history.tips;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.client.profile.TipsClient;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.InTripScreen_;
import ie.solrono.driverintelligence.pagers.CustomViewPager;
import ie.solrono.driverintelligence.pagers.PagerContainer;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;

import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Response;

public class TipsFragment extends BaseFragment<TipsResponse> implements DialogInterface.OnCancelListener {

    /**
     * Must match the task id that TipsFragment_ uses for its background tips request, because
     * cancelRequest cancels by this id.
     */
    private static final String TIPS_REQUEST_ID = "TIPS_REQUEST_ID";
    /**
     * Bound from the layout by TipsFragment_ and cleared in its onDestroyView; init reads the
     * pager out of it.
     */
    protected PagerContainer mContainer;

    private static Logger logger = LoggerFactory.getLogger(TipsFragment.class);
    private CustomViewPager pager;

    /**
     * Created in init, so it is null until the view exists; onResume relies on the view having
     * been created first.
     */
    protected DevicePref_ devicePref;

    protected TipsClient tipsClient;

    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True only between sending a request and its outcome, a cancel or a send error; it is written
     * from both the request thread and the main thread.
     */
    private boolean requestInProgress;
    /**
     * Last response body, null until one arrives; a null body leaves it null, so onResume sends a
     * fresh request.
     */
    private TipsResponse tipsResponse;

    public void init() {
        devicePref = new DevicePref_(getContext());

        pager = mContainer.getViewPager();

        // The method reference dispatches to the override, so on TipsFragment_ each pull sends the
        // request on a background thread.
        swipeRefreshLayout.setOnRefreshListener(this::postTipsRequest);


        // The indicator is switched on before the first request, so the user sees loading until a
        // callback or error path turns it off.
        swipeRefreshLayout.setRefreshing(true);

        postTipsRequest();
    }

    /**
     * In TipsFragment_ this body runs on a background thread, which is why the error path posts
     * its view work with runOnUiThread instead of touching views directly.
     */
    public void postTipsRequest() {
        try {
            logger.info("Sending request for tips");
            requestInProgress = true;

            // Hands the call built by tipsClient to BaseFragment.postRequest; anything thrown
            // while building or posting it is handled by the catch below.
            postRequest(tipsClient.tipsRequest());

        } catch (Exception e) {
            logger.error("Failed to execute tips request");

            requestInProgress = false;
            // Stops the spinner and shows a non-cancelable dialog that only the OK button closes.
            getActivity().runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage("Unable to contact Ally server to get Tips information. Please ensure that" +
                            " there is a good data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            });
        }
    }

    /**
     * TipsFragment_ posts this to the main thread. The flag is cleared before the visibility
     * check, so it resets even when the fragment is hidden; a hidden fragment returns before the
     * try, so the finally does not stop its spinner.
     */
    @Override
    protected void onSuccessfulRequest(Response<TipsResponse> response) {
        requestInProgress = false;

        if (!isVisible()) {
            return;
        }

        try {
            // A null body makes the next line throw a NullPointerException, which lands in the
            // catch and shows the internal error dialog; tipsResponse then stays null.
            tipsResponse = response.body();

            if (tipsResponse.isSuccessful()) {

                TipsFragmentAdapter tipsFragmentAdapter =
                        new TipsFragmentAdapter(getFragmentManager(), tipsResponse);

                // A new adapter replaces any previous one; 50 is the gap between pages in pixels,
                // and unclipped children let neighbouring pages draw past the pager's bounds.
                pager.setAdapter(tipsFragmentAdapter);
                pager.setPageMargin(50);
                pager.setClipChildren(false);

            } else {
                // The server's own error text is shown as is, and the pager keeps whatever adapter
                // it already had.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(response.body().getErrorString())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
            }
        } catch (Exception e) {
            logger.error("Failed to create the tips fragment adapter", e);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage("Internal error while processing Tips information from Ally server. " +
                            "Please try again later.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();

        }

        finally {
            // Runs on every path through the try, including both error dialogs.
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * TipsFragment_ also runs this on the main thread; like the success path, it resets the flag
     * even when hidden and only touches views while visible.
     */
    @Override
    protected void onFailedRequest(Call call, Exception e) {
        requestInProgress = false;

        if (!isVisible()) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("Internal error message received from Ally server when requesting Tips information. Please try again later.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void cancelRequest() {

        // Cancels any queued or running tips task with that id, interrupting it if it is already
        // running.
        BackgroundExecutor.cancelAll(TIPS_REQUEST_ID, true);

        swipeRefreshLayout.setRefreshing(false);
        requestInProgress = false;

    }

    /**
     * Checks in this order: an active emergency-call countdown, then a trip in progress, and only
     * then the tips. The first two leave for another screen without touching the pager.
     */
    @Override
    public void onResume() {
        logger.info("Resuming tips");
        super.onResume();

        if (devicePref.emergencyCallCountdownActive().get()) {

            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();

        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.debug("Tips fragment resume with trip in progress");
            InTripScreen_.intent(this).start();
        } else {
            logger.debug("Tips fragment resume with trip NOT in progress");
            // Reuses a stored successful response, so coming back to the screen does not refetch;
            // a missing or failed response triggers a new request.
            if (tipsResponse != null && tipsResponse.isSuccessful()) {
                TipsFragmentAdapter tipsFragmentAdapter =
                        new TipsFragmentAdapter(getFragmentManager(), tipsResponse);

                pager.setAdapter(tipsFragmentAdapter);
                // The adapter has at most one page, so this keeps that single page alive.
                pager.setOffscreenPageLimit(tipsFragmentAdapter.getCount());
                pager.setPageMargin(50);
                pager.setClipChildren(false);
            } else {
                postTipsRequest();
            }
        }
    }

    @Override
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * Cancelling a dialog that has this fragment as its cancel listener leaves the screen as if
     * Back were pressed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().onBackPressed();
    }
}
