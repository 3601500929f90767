/*
 * Shows a scrollable list of recent trip cards: a trip request goes out when the views are ready
 * and on each swipe-to-refresh, and a successful response becomes one card per journey, each
 * holding a TripDetailsFragment_ child fed by a Bundle of that journey's fields and opening
 * SingleTripActvity_ on tap. The multiTripRequestInProgress flag ties each request to its
 * callbacks: it is set before sending and cleared by success, failure, cancelRequest or onStop,
 * and a callback that finds it cleared or the fragment hidden only logs. Empty results,
 * server-reported errors and send failures each end in a non-cancelable dialog whose OK button
 * swaps in the home fragment. downloadStaticMap fetches an image on a background thread and hands
 * it to updateImageView, which counts handled images against the journey count to stop the refresh
 * indicator. On resume the fragment jumps to the crash screen or the in-trip screen when either
 * state is active.
 */
package ie.solrono.driverintelligence.history.trips;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ie.solrono.client.models.responses.MultiTripResponse;
import ie.solrono.client.models.responses.trip.Journey;
import ie.solrono.client.profile.TripsClient;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.InTripScreen_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.home.HomeFragment_;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.UserPref_;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_multi_trips)
public class MultiTripsFragment extends BaseFragment<MultiTripResponse>
        implements DialogInterface.OnCancelListener {

    /**
     * Task id passed to BackgroundExecutor.cancelAll in cancelRequest and onStop, so any
     * background work registered under it is stopped there.
     */
    private static final String MULTI_TRIP_REQUEST_ID = "MULTI_TRIP_REQUEST_ID";

    private static final String STATIC_MAP_REQUEST_ID = "STATIC_MAP_REQUEST_ID";

    /**
     * Holds the same text as STATIC_MAP_REQUEST_ID, so the cancelAll calls on
     * STATIC_MAP_REQUEST_ID also reach downloadStaticMap, which runs under this id.
     */
    private static final String STATIC_JOURNEY_REQUEST_ID = "STATIC_MAP_REQUEST_ID";
    private static Logger logger = LoggerFactory.getLogger(MultiTripsFragment.class);
    @ViewById(R.id.tripsSwipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.multiMapScrollView)
    protected ScrollView multiMapScrollView;
    @ViewById(R.id.multiMapSvLl)
    protected LinearLayout multiMapSvLl;
    protected UserPref_ userPref;
    protected DevicePref_ devicePref;
    /**
     * Gate for every response and failure callback: true only between sending the trip request and
     * its first outcome, so a late or repeated callback is dropped.
     */
    private boolean multiTripRequestInProgress = false;
    /**
     * Taken from the latest successful response (nonzero flag means true) and copied into every
     * card's bundle.
     */
    private boolean reasonEnabled = false;
    /**
     * Journey count from the latest successful response; updateImageView compares imageCount
     * against it to decide when all images are handled.
     */
    private int numberOfReturnedJourneys;
    /**
     * Replaced with a fresh counter at zero for each non-empty response, so counts from an earlier
     * refresh never carry over.
     */
    private AtomicInteger imageCount;
    @Bean
    protected TripsClient tripsClient;

    /**
     * Runs once the views are injected; the preferences are built here because onResume reads
     * devicePref and nothing else creates it. setRefreshing(true) is called by hand because
     * setting it in code does not fire the refresh listener, so the first load would otherwise
     * show no indicator.
     */
    @AfterViews
    public void init() {
        devicePref = new DevicePref_(getContext());
        userPref = new UserPref_(getContext());
        swipeRefreshLayout.setOnRefreshListener(
                this::postMultiTripRequest
        );

        swipeRefreshLayout.setRefreshing(true);
        postMultiTripRequest();
    }

    /**
     * Sends the trip request through the base class with the call built by tripsClient; the
     * outcome arrives in the overridden onSuccessfulRequest or onFailedRequest callbacks. Only an
     * exception thrown while building or sending is handled here.
     */
    public void postMultiTripRequest() {
        try {

            logger.info("Starting multi trip fragment");
            // Set before sending so that a callback arriving straight away already sees the
            // request as in progress and is not ignored.
            multiTripRequestInProgress = true;
            postRequest(tripsClient.multiTripRequest());
        } catch (Exception e) {
            logger.error("Failed to get multi trip requests", e);
            multiTripRequestInProgress = false;
            // Dialog work is pushed onto the UI thread so the indicator and dialog are touched
            // from the main thread whichever thread called this method.
            getActivity().runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Unable to contact ALLYDRIVE server to get Trips information. " +
                                    "Please ensure that there is a good data connection and try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The OK click can come after the fragment has left the
                                    // screen; the check keeps the home fragment from replacing
                                    // whatever is shown then.
                                    if (isVisible()) {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.ally_app_bar_container,
                                                        HomeFragment_.builder().build()).
                                                commit();
                                    }
                                }
                            });
            // Back press and outside touches cannot close the dialog, so OK is the only way out
            // and always leads home while the fragment is visible.
            builder.setCancelable(false);
            builder.create().show();
            });
        }
    }

    /**
     * Rebuilds the card list from a trip response, or shows a dialog for an empty list or a
     * server-reported error. Both branches stop the refresh indicator.
     */
    @Override
    protected void onSuccessfulRequest(Response<MultiTripResponse> response) {
        // Drops the response if the fragment is hidden or the request was already settled by
        // cancelRequest, onStop or an earlier callback.
        if (isVisible() && multiTripRequestInProgress) {
            multiTripRequestInProgress = false;
            // One LayoutParams object is shared by every card; setMargins takes pixels, giving 50
            // px on the left, top and right and none below, so cards stack with a 50 px gap.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Clears earlier cards so a refresh replaces the list instead of adding to it.
            multiMapSvLl.removeAllViews();
            layoutParams.setMargins(50, 50, 50, 0);
            MultiTripResponse multiTripResponse = response.body();
            if (multiTripResponse.isSuccessful()) {
                numberOfReturnedJourneys = multiTripResponse.getNumberOfJourneysReturned();
                reasonEnabled = multiTripResponse.getTripReasonEnabledFlag() != 0;
                if (numberOfReturnedJourneys > 0) {
                    imageCount =
                            new AtomicInteger(0);
                    for (int i = 0; i < multiTripResponse.getNumberOfJourneysReturned(); i++) {
                        Journey journey = multiTripResponse.getJourneys().get(i);
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setLayoutParams(layoutParams);
                        // Gives the cards ids 1 through n, and addMap uses the id as the child
                        // fragment's container; the third journey (i = 2) gets id 3 and fragment
                        // tag TRIP_DETAILS_3.
                        linearLayout.setId(i + 1);
                        linearLayout.setBackgroundResource(R.drawable.white_corner_bckgrnd);
                        // The listener stores its own journey through setJourney, which returns
                        // the listener itself so it can be built and registered in one expression;
                        // each card opens the single-trip screen for its own start event id.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            private Journey mapJourney;

                            public View.OnClickListener setJourney(Journey mapJourney) {
                                this.mapJourney = mapJourney;
                                return this;
                            }

                            @Override
                            public void onClick(View v) {
                                SingleTripActvity_.intent(getContext()).extra("startEventId", mapJourney.getStartEventId()).start();
                            }
                        }.setJourney(journey));
                        ImageView imageView = new ImageView(getContext());
                        imageView.setAdjustViewBounds(true);
                        // Covers one journey only: a missing or malformed field throws before
                        // addMap, so that card is left out while the loop goes on with the rest.
                        try {
                            logger.info(String.format("Current trip is %s", journey.toString()));
                            Bundle bundle = new Bundle();
                            bundle.putDouble("start_lat", Double.parseDouble(journey.getStart().getLatitude()));
                            bundle.putDouble("start_lon", Double.parseDouble(journey.getStart().getLongitude()));
                            bundle.putString("start_loc_name", journey.getStart().getLocationName());
                            bundle.putDouble("end_lat", Double.parseDouble(journey.getEnd().getLatitude()));
                            bundle.putDouble("end_lon", Double.parseDouble(journey.getEnd().getLongitude()));
                            bundle.putString("end_loc_name", journey.getEnd().getLocationName());
                            bundle.putString("trip_date", journey.getStart().getDate());
                            bundle.putString("trip_time", journey.getStart().getTime());
                            bundle.putInt("trip_duration",journey.getSummary().getDurationInSeconds());
                            bundle.putDouble("trip_distance",journey.getSummary().getDistanceInKm());
                            bundle.putInt("trip_score_color", journey.getSummary().getRatingColour());
                            // Reason code and start event id arrive as strings and are parsed to
                            // ints; a null or non-numeric value throws and drops the card.
                            bundle.putInt("trip_reason_code", Integer.parseInt(journey.getReason_code()));
                            bundle.putInt("trip_start_event_id", Integer.parseInt(journey.getStartEventId()));
                            bundle.putBoolean("trip_reason_enabled", reasonEnabled);
                            bundle.putString("trip_reason_other", journey.getReason_other());

                            logger.info(String.format("Adding trip is %s to map", journey.toString()));
                            addMap(linearLayout,imageView, bundle, i + 1);
                        } catch (Exception e) {
                            logger.error("Failed to set fragment", e);
                        }
                    }
                    // Stops the indicator once all cards are queued, without waiting for any
                    // image; updateImageView may stop it again later.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A successful response with zero journeys leaves the list empty and sends the
                    // user home after OK.
                    swipeRefreshLayout.setRefreshing(false);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("No recent trips have been uploaded to the ALLYDRIVE server. " +
                                            "Please re-try when some trips have been recorded. ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            if (isVisible()) {
                                                getFragmentManager().beginTransaction().
                                                        replace(R.id.ally_app_bar_container,
                                                                HomeFragment_.builder().build()).
                                                        commit();
                                            }
                                        }
                                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            } else {
                // For a response flagged unsuccessful, the dialog shows the server's own error
                // string in place of a fixed message.
                swipeRefreshLayout.setRefreshing(false);
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity())
                                .setMessage(response.body().getErrorString())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (isVisible()) {
                                            getFragmentManager().beginTransaction().
                                                    replace(R.id.ally_app_bar_container,
                                                            HomeFragment_.builder().build()).
                                                    commit();
                                        }
                                    }
                                });
                builder.setCancelable(false);
                builder.create().show();
            }
        } else {
            logger.info("Not processing trips response because " + isVisible() + " or " + multiTripRequestInProgress);
        }
    }

    @UiThread
    protected void initialiseJourney(Journey journey, LinearLayout.LayoutParams layoutParams, int i) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setId(i);
        linearLayout.setBackgroundResource(R.drawable.white_corner_bckgrnd);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            private Journey mapJourney;

            public View.OnClickListener setJourney(Journey mapJourney) {
                this.mapJourney = mapJourney;
                return this;
            }

            @Override
            public void onClick(View v) {
                // On API level 30 and above a tap only shows a notice dialog; lower levels open
                // the single-trip screen for this journey.
                if (Build.VERSION.SDK_INT > 29) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("The single trip view feature is temporarily disabled. ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                    builder.setCancelable(false);
                    builder.create().show();

                } else {
                    SingleTripActvity_.intent(getContext()).extra("startEventId", mapJourney.getStartEventId()).start();
                }
            }
        }.setJourney(journey));
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        try {
            logger.info(String.format("Current trip is %s", journey.toString()));
            Bundle bundle = new Bundle();
            bundle.putDouble("start_lat", Double.parseDouble(journey.getStart().getLatitude()));
            bundle.putDouble("start_lon", Double.parseDouble(journey.getStart().getLongitude()));
            bundle.putDouble("end_lat", Double.parseDouble(journey.getEnd().getLatitude()));
            bundle.putDouble("end_lon", Double.parseDouble(journey.getEnd().getLongitude()));
            bundle.putString("trip_date", journey.getStart().getDate());
            bundle.putString("trip_time", journey.getStart().getTime());
            bundle.putInt("trip_duration",journey.getSummary().getDurationInSeconds());
            bundle.putDouble("trip_distance",journey.getSummary().getDistanceInKm());

            logger.info(String.format("Adding trip is %s to map", journey.toString()));
            addMap(linearLayout,imageView, bundle, i);
        } catch (Exception e) {
            logger.error("Failed to set fragment", e);
        }
    }

    /**
     * Places a TripDetailsFragment_ in the card and appends the card to the list, doing nothing
     * once the fragment is hidden. commit only schedules the transaction, so the card is attached
     * to multiMapSvLl before the child fragment looks up its container by id.
     */
    @UiThread
    protected void addMap(LinearLayout linearLayout, ImageView imageView, Bundle bundle, int i) {
        logger.info(String.format("Adding trip index %d to map", i));
        if (this.isVisible()) {
            getChildFragmentManager().beginTransaction().replace(linearLayout.getId(), TripDetailsFragment_.builder().arg(bundle).build(), "TRIP_DETAILS_" + i).commit();
            linearLayout.addView(imageView);
            logger.info("Calling view added");
            multiMapSvLl.addView(linearLayout);
            logger.info("View added");
        }
    }

    /**
     * Fetches an image URL on a background thread registered under STATIC_JOURNEY_REQUEST_ID, so
     * the cancelAll calls in cancelRequest and onStop can stop it. Each call creates its own
     * OkHttpClient.
     */
    @Background(id = STATIC_JOURNEY_REQUEST_ID)
    public void downloadStaticMap(ImageView imageView, String pathName) {
        OkHttpClient client = new OkHttpClient();
        String url = pathName;
        Request request = new Request.Builder()
                .url(url)
                .build();
        // try-with-resources closes the response, and its body, whether decoding succeeds or
        // throws.
        try (okhttp3.Response response = client.newCall(request).execute()) {
            logger.info("Body is: " + response.body().byteStream());
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            updateImageView(imageView, bitmap);
        } catch (Exception e) {
            logger.error("Failed to execute request", e);
            // Failures are posted to the main looper because onFailedRequest shows a dialog, which
            // must happen on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> onFailedRequest(e));
        }
    }

    /**
     * Shows the bitmap with rounded corners (60 px radius) on the UI thread; set-up errors are
     * logged, and IllegalStateException only gets a warning.
     */
    @UiThread
    protected void updateImageView(ImageView imageView, Bitmap bitmap) {
        // Every call, whether the image was set or not, reaches the finally block and counts once;
        // with 3 journeys the third call raises the count to 3 and stops the refresh indicator.
        try {
            RoundedBitmapDrawable roundedBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(this.getResources(), bitmap);
            roundedBitmapDrawable.setCornerRadius(60);
            imageView.setImageDrawable(roundedBitmapDrawable);
        } catch (IllegalStateException ise){
            logger.warn("Failed to set the image", ise);
        }catch (Exception ex) {
            logger.error("Error, Failed to set the image", ex);
        } finally {
            // Stop the refresh indicator once every journey image has been handled
            if (imageCount.incrementAndGet() >= numberOfReturnedJourneys)
                swipeRefreshLayout.setRefreshing(false);
            logger.info("Have now got image number: " + imageCount.get());

        }
    }


    /**
     * REUSE runs the body at once when already on the UI thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    protected void onFailedRequest(Call call, Exception e) {
        logger.error("Failed trip request", e);
        // Same gate as onSuccessfulRequest: if a response already settled the request, a later
        // failure is only logged.
        if (isVisible() && multiTripRequestInProgress) {
            multiTripRequestInProgress = false;
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Internal error message received from Ally server when requesting recent trips. " +
                                    "Please try again later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (isVisible()) {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.ally_app_bar_container,
                                                        HomeFragment_.builder().build()).
                                                commit();
                                    }
                                }
                            });
            builder.setCancelable(false);
            builder.create().show();

        } else {
            logger.info("Not processing failed trips response because " + isVisible() + " or " + multiTripRequestInProgress);
        }
    }


    /**
     * Reached from downloadStaticMap through the main looper; because a successful trip response
     * has already cleared the flag, a failed image download after that is only logged.
     */
    private void onFailedRequest(Exception e) {
        logger.error("Failed to execute the multi trip request", e);
        if (isVisible() && multiTripRequestInProgress) {
            multiTripRequestInProgress = false;
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Internal error message received from Ally server when requesting recent Trips. " +
                                    "Please try again later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (isVisible()) {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.ally_app_bar_container,
                                                        HomeFragment_.builder().build()).
                                                commit();
                                    }
                                }
                            });
            builder.setCancelable(false);
            builder.create().show();

        } else {
            logger.info("Not processing failed trips response because " + isVisible() + " or " + multiTripRequestInProgress);
        }
    }


    /**
     * Handles an error given as a message string, with the same gate and home-bound dialog as the
     * other failure handlers.
     */
    private void onFailedRequest(String errorMessage) {
        logger.error("Failed to execute the multi trip request " + errorMessage);
        if (isVisible() && multiTripRequestInProgress) {
            multiTripRequestInProgress = false;
            swipeRefreshLayout.setRefreshing(false);
            // Only stops the refresh indicator; the dialog is built just below.
            showErrorDialog();
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Internal error message received from Ally server when requesting recent Trips. " +
                                    "Please try again later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (isVisible()) {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.ally_app_bar_container,
                                                        HomeFragment_.builder().build()).
                                                commit();
                                    }
                                }
                            });
            builder.setCancelable(false);
            builder.create().show();

        } else {
            logger.info("Not processing failed trips response because " + isVisible() + " or " + multiTripRequestInProgress);
        }
    }

    private void showErrorDialog() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Stops background tasks under both ids, where the true argument also interrupts a running
     * one, then clears the flag so any late callback is ignored.
     */
    @Override
    public void cancelRequest() {
        logger.info("Cancelling the trips request");
        BackgroundExecutor.cancelAll(MULTI_TRIP_REQUEST_ID, true);
        BackgroundExecutor.cancelAll(STATIC_MAP_REQUEST_ID, true);
        BackgroundExecutor.cancelAll(STATIC_MAP_REQUEST_ID, true);
        multiTripRequestInProgress = false;
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public boolean isRequestInProgress() {
        return multiTripRequestInProgress;
    }

    /**
     * Handles a cancelled dialog by leaving the screen through the activity's back handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        logger.info("Request cancelled");
        getActivity().onBackPressed();
    }

    /**
     * The emergency countdown is checked first, so it takes precedence over a trip in progress;
     * otherwise the list stays as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (devicePref.emergencyCallCountdownActive().get()) {
            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();
        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.debug("Trips fragment resume with trip in progress");
            InTripScreen_.intent(this).start();
        } else {
            logger.debug("Trips fragment resume with trip NOT in progress");
        }
    }

    /**
     * Same cleanup as cancelRequest, done before super.onStop so no download or response updates
     * the list once the fragment has stopped.
     */
    @Override
    public void onStop() {
        logger.info("Stopping the trips request");
        BackgroundExecutor.cancelAll(MULTI_TRIP_REQUEST_ID, true);
        BackgroundExecutor.cancelAll(STATIC_MAP_REQUEST_ID, true);
        BackgroundExecutor.cancelAll(STATIC_MAP_REQUEST_ID, true);
        multiTripRequestInProgress = false;
        swipeRefreshLayout.setRefreshing(false);

        super.onStop();
    }
}
