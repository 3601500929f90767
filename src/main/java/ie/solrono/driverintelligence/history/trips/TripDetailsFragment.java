/*
 * Shows one trip's details (route, start time, distance, duration and a score-coloured background)
 * from the fragment's arguments. When the arguments enable it, the driver can also change the trip
 * reason with a spinner and edit a note in a dialog. Each change builds a request in
 * sendTripReasonRequest, and postRequest's result comes back through onSuccessfulRequest or
 * onFailedRequest. The new position, reason and note wait in the new* fields and become the
 * accepted values only on a successful response. On any failure the spinner goes back to
 * tripReasonPosition. init needs the view fields to be bound before it runs.
 */
package ie.solrono.driverintelligence.history.trips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ie.solrono.client.manager.ClientManager;
import ie.solrono.client.models.responses.TripReasonResponse;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.util.event.EventFormatHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * BaseFragment is parameterised with TripReasonResponse, so that is the body type the request
 * callbacks below receive.
 */
public class TripDetailsFragment extends BaseFragment<TripReasonResponse> {

    private static Logger logger = LoggerFactory.getLogger(TripDetailsFragment.class);
    /**
     * Argument keys that init reads. For distance, duration, score colour and reason code, -1 is
     * the value for unknown.
     */
    public static final String START_LOC_NAME_KEY       = "start_loc_name";
    public static final String END_LOC_NAME_KEY         = "end_loc_name";
    public static final String START_LAT_KEY            = "start_lat";
    public static final String START_LON_KEY            = "start_lon";
    public static final String END_LAT_KEY              = "end_lat";
    public static final String END_LON_KEY              = "end_lon";
    public static final String TRIP_START_EVENT_ID_KEY  = "trip_start_event_id";
    public static final String TRIP_START_DATE_KEY      = "trip_date";
    public static final String TRIP_START_TIME_KEY      = "trip_time";
    public static final String TRIP_DISTANCE_KEY  = "trip_distance";
    public static final String TRIP_DURATION_KEY       = "trip_duration";
    public static final String TRIP_SCORE_COLOR_KEY  = "trip_score_color";
    public static final String TRIP_REASON_CODE_KEY  = "trip_reason_code";
    public static final String TRIP_REASON_OTHER_KEY = "trip_reason_other";
    public static final String TRIP_REASON_ENABLED_KEY = "trip_reason_enabled";
    /**
     * cancelRequest cancels background tasks under this id, which is the same literal the subclass
     * gives its send task.
     */
    private static final String TRIP_REASON_REQUEST_ID = "TRIP_REASON_REQUEST_ID";

    protected UserPref_ userPref;
    protected TripPref_ tripPref;
    protected SettingsPref_ settingsPref;
    protected TextView routeStringTv;
    protected TextView dateTv;
    protected TextView distanceTv;
    protected TextView timeTv;
    protected RelativeLayout tripFragmentRl;
    protected RelativeLayout tripReasonRl;
    protected RelativeLayout tripReasonOtherRl;
    protected TextView bikOtherTv;
    protected Spinner bikReasonSpinner;
    private int startEventId = 0;
    /**
     * The spinner position last accepted, set in init and then on each successful response.
     * Failure paths restore the spinner to it, and the spinner listener compares each new
     * selection against it.
     */
    private int tripReasonPosition = 0;
    /**
     * The position, reason and note for the request in flight. onSuccessfulRequest copies them
     * into the accepted fields, and every other outcome leaves them unused.
     */
    private int newTripReasonPosition = 0;
    private int newTripReason = 0;
    /**
     * The accepted reason code, seeded with the raw argument value (which may be -1). Saving a
     * note resends this code unchanged.
     */
    private int currentTripReason = 0;

    private String currentOther = null;
    private String newOther = null;

    protected ClientManager clientManager;

    /**
     * Called from onViewChanged after the view fields are bound. Every value comes from
     * getArguments, so any exception, including missing arguments or a date that won't parse, ends
     * in the catch at the bottom and leaves the remaining views unset.
     */
    public void init() {
        try {
            userPref = new UserPref_(getContext());
            tripPref = new TripPref_(getContext());
            settingsPref = new SettingsPref_(getContext());
            startEventId = (int) getArguments().getInt(TRIP_START_EVENT_ID_KEY);
            currentTripReason = (int) getArguments().getInt(TRIP_REASON_CODE_KEY);
            currentOther = getArguments().getString(TRIP_REASON_OTHER_KEY);
            // A missing location name becomes "NA" on either side, so a trip with no end name
            // reads "X to NA".
            String startLoc = getArguments().getString(START_LOC_NAME_KEY) !=
                    null ? getArguments().getString(START_LOC_NAME_KEY) : "NA";
            String endLoc = getArguments().getString(END_LOC_NAME_KEY) !=
                    null ? getArguments().getString(END_LOC_NAME_KEY) : "NA";
            String locString = startLoc + " to " + endLoc;
            routeStringTv.setText(locString);

            Calendar calendar = Calendar.getInstance();
            String startDate = getArguments().getString(TRIP_START_DATE_KEY) !=
                    null ? getArguments().getString(TRIP_START_DATE_KEY) : "NA";
            String dateString = startDate + " " +
                    getArguments().getString(TRIP_START_TIME_KEY);
            // "kk" is the 1-24 hour field. A trip without a start date shows "NA". If parsing
            // fails, control jumps to the catch at the end of init, and nothing below this point
            // is set.
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            if (!startDate.equals("NA")) calendar.setTime(dataFormat.parse(dateString));
            // Shows hour and minute in 24-hour form, then the short weekday, short month, day and
            // year in the default locale. For example, a start at 7:05 pm begins "19:05, ".
            String dateTimeString =
                    startDate.equals("NA") ? "NA" : String.format("%02d:%02d, %s, %s %s, %s",
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                            Locale.getDefault()),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR));

            String durationString;

            // For example, a distance argument of 12.345 shows as "12.35 km".
            String distance = getArguments().getDouble(TRIP_DISTANCE_KEY) ==
                    -1 ? "NA" : String.format("%.2f km", (double) getArguments().getDouble(TRIP_DISTANCE_KEY));
            // The miles preference converts kilometres at 0.62137, so 10 km shows as "6.21 miles".
            // A -1 value still gives "NA".
            if(tripPref.kmOrMiles().get().equalsIgnoreCase("miles"))
                distance = getArguments().getDouble(TRIP_DISTANCE_KEY) ==
                    -1 ? "NA" :
                    String.format("%.2f miles", (double) getArguments().getDouble(TRIP_DISTANCE_KEY)*0.62137);

            // A duration of -1 shows "NA". Any other value is turned into text by
            // formatJourneyTime.
            if((int) getArguments().getInt(TRIP_DURATION_KEY) ==
                    -1) {
                durationString = "NA";
            } else {
                durationString = EventFormatHelper.INSTANCE.formatJourneyTime(
                        (int) getArguments().getInt(TRIP_DURATION_KEY));
            }

            dateTv.setText(dateTimeString);
            distanceTv.setText(distance);
            timeTv.setText(durationString);

            // A -1 colour becomes 0. 0, and any value outside 1 to 5, matches no case, so the
            // layout keeps its own background. Values 1 to 5 pick rims from dark red up to green.
            int color = (int) getArguments().getInt(TRIP_SCORE_COLOR_KEY) == (int) -1 ? 0 :
                    (int) getArguments().getInt(TRIP_SCORE_COLOR_KEY);
            switch(color) {
                case 1:
                    tripFragmentRl.setBackgroundResource(R.drawable.trip_score_bckgrnd_dark_red_rim);
                    break;
                case 2:
                    tripFragmentRl.setBackgroundResource(R.drawable.trip_score_bckgrnd_light_red_rim);
                    break;
                case 3:
                    tripFragmentRl.setBackgroundResource(R.drawable.trip_score_bckgrnd_orange_rim);
                    break;
                case 4:
                    tripFragmentRl.setBackgroundResource(R.drawable.trip_score_bckgrnd_light_green_rim);
                    break;
                case 5:
                    tripFragmentRl.setBackgroundResource(R.drawable.trip_score_bckgrnd_green_rim);
                    break;
            }
            // When the flag is false or absent, both reason rows are hidden and no listeners are
            // attached.
            if(getArguments().getBoolean(TRIP_REASON_ENABLED_KEY)) {
                tripReasonRl.setVisibility(View.VISIBLE);
                // A -1 reason becomes 0, which lies outside 1 to 8 and so keeps the default
                // position set below.
                int tripReason = (int) getArguments().getInt(TRIP_REASON_CODE_KEY) ==
                        (int) -1 ? 0 : (int) getArguments().getInt(TRIP_REASON_CODE_KEY);

                ArrayAdapter<CharSequence> choiceAdapter;
                // The reduced-menu preference chooses the options array. The listener reads the
                // same preference again, so its code mapping must stay in step with the position
                // mapping here.
                if(!settingsPref.reducedTripReasonMenuEnabled().get()) {
                    choiceAdapter = ArrayAdapter.createFromResource(
                            this.getContext(), R.array.trip_default_reason_options_list, R.layout.reason_spinner);
                } else {
                    choiceAdapter = ArrayAdapter.createFromResource(
                            this.getContext(), R.array.reduced_trip_reason_options_list, R.layout.reason_spinner);
                }
                choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bikReasonSpinner.setAdapter(choiceAdapter);
                // These are the positions used when the stored reason doesn't map to its own row:
                // 8 in the full list and 1 in the reduced list.
                if(!settingsPref.reducedTripReasonMenuEnabled().get()) {
                    tripReasonPosition = 8;
                } else {
                    tripReasonPosition = 1;
                }
                // In the full list, reason n sits at position n-1, so reason 3 shows at position
                // 2. In the reduced list only reason 1 has its own row (position 0), and reasons 2
                // to 8 stay on position 1.
                if(tripReason >= 1 && tripReason <= 8) {
                    if(!settingsPref.reducedTripReasonMenuEnabled().get()) {
                        tripReasonPosition = tripReason - 1;
                    } else {
                        if(tripReason == 1) tripReasonPosition = 0;
                    }
                }

                // The selection is set before the listener is attached. Any callback for this same
                // position matches tripReasonPosition and sends nothing.
                bikReasonSpinner.setSelection(tripReasonPosition);
                bikReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        logger.debug("Selected spinner position " + i + " compared to previous one " +
                        tripReasonPosition + " for start event " + startEventId);

                        // This is the inverse mapping. Positions 0 to 7 of the full list give
                        // codes 1 to 8, and position 0 of the reduced list gives 1. Every other
                        // position, such as 8 in the full list or 1 in the reduced list, sends
                        // 101.
                        int tripReason = 101;
                        if (i >= 0 && i <= 7) {
                            if (!settingsPref.reducedTripReasonMenuEnabled().get()) {
                                tripReason = i + 1;
                            } else {
                                if (i == 0) tripReason = 1;
                            }
                        }
                        // only send a trip reason request if it has changed
                        if(tripReasonPosition != i) {
                            // Only the pending fields change here. tripReasonPosition keeps its
                            // old value until the server confirms, so when a failure path restores
                            // the spinner to that position, this listener fires with equal
                            // positions and sends nothing.
                            newTripReasonPosition = i;
                            logger.debug("Attempting to send trip reason request for start event ID " +
                                    startEventId + " at position " + i + " previous position was " +
                                    tripReasonPosition);
                            newTripReason = tripReason;
                            // A null note is sent as an empty string, and the empty string is what
                            // gets committed on success.
                            if(currentOther == null) currentOther = "";
                            newOther = currentOther;
                            sendTripReasonRequest(userPref.dan().get(),
                                    userPref.imei().get(),
                                    startEventId, tripReason, currentOther);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        logger.debug("Nothing selected on spinner");
                    }
                });

                // The note row shows the saved note in black. A note that is null or only
                // whitespace shows a grey prompt instead, the same rule onSuccessfulRequest
                // applies after a save.
                tripReasonOtherRl.setVisibility(View.VISIBLE);
                String other = getArguments().getString(TRIP_REASON_OTHER_KEY);
                if(other != null && StringUtils.trim(other).length() > 0) {
                    bikOtherTv.setText(other);
                    bikOtherTv.setTextColor(Color.BLACK);
                } else {
                    bikOtherTv.setText("Tap to enter note");
                    int textColor = ContextCompat.getColor(getActivity(), R.color.scoreGrey);
                    bikOtherTv.setTextColor(textColor);
                }
                bikOtherTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's EditText starts empty rather than holding the current note.
                        // Cancel closes the dialog and sends nothing.
                        final Activity activity = getActivity();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Trip note");
                        final EditText input = new EditText(activity);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(input);

                        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = input.getText().toString();
                                logger.info("Entered text was this: " + text);
                                // Saving a note resends the accepted reason code and keeps the
                                // accepted spinner position. The request carries the text as
                                // typed, while the trimmed form is what gets shown after success.
                                newTripReasonPosition = tripReasonPosition;
                                newTripReason = currentTripReason;
                                newOther = StringUtils.trim(text);
                                sendTripReasonRequest(userPref.dan().get(),
                                        userPref.imei().get(),
                                        startEventId, currentTripReason, text);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });
            } else {
                tripReasonRl.setVisibility(View.GONE);
                tripReasonOtherRl.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            logger.error("Failed to set start and end address", e);
        }
    }

    /**
     * TripDetailsFragment_ runs this on a background task. If building or posting the request
     * throws, the spinner goes back to the accepted position and a failure toast is shown, on the
     * UI thread.
     */
    public void sendTripReasonRequest(String driverAccNum, String imei,
    int startEventIdentifier, int reasonCode, String otherReason) {
        try {
            logger.info("Attempting trip reason request");
            // postRequest is inherited. Its outcome arrives through onSuccessfulRequest or
            // onFailedRequest, which the subclass moves onto the UI thread.
            postRequest(clientManager.solronoClient()
                    .setTripReason(driverAccNum, imei,
                            Integer.toString(startEventIdentifier),
                            otherReason,
                            Integer.toString(reasonCode)));
        } catch(Exception e) {
            logger.error("Failure to send trip reason request");
            // This method runs off the UI thread, so the spinner rollback and toast are posted
            // through runOnUiThread.
            getActivity().runOnUiThread(() -> {
            bikReasonSpinner.setSelection(tripReasonPosition);
            Toast.makeText(getContext(), R.string.trip_reason_failure, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    protected void onSuccessfulRequest(Response<TripReasonResponse> response) {
        // Commits or discards the pending fields. Any exception here, such as from a null body, is
        // handled like a failed response: the spinner is reverted and a failure toast is shown.
        try {
            TripReasonResponse tripReasonResponse = response.body();
            logger.info(String.format("%s", tripReasonResponse.toString()));
            if (tripReasonResponse.isSuccessful()) {
                // this is the success case, update tripReasonPosition
                logger.debug("Successful trip reason response");
                tripReasonPosition = newTripReasonPosition;
                currentTripReason = newTripReason;
                currentOther = newOther;
                logger.info("Current other is [" + currentOther +"]");
                // The view updates and toasts depend on isVisible, but the accepted fields are
                // updated whether or not the fragment is shown.
                if(isVisible()) {
                    if(currentOther != null && StringUtils.trim(currentOther).length() > 0) {
                        bikOtherTv.setText(currentOther);
                        bikOtherTv.setTextColor(Color.BLACK);
                    } else {
                        logger.info("No other");
                        bikOtherTv.setText("Tap to enter note");
                        int textColor = ContextCompat.getColor(getActivity(), R.color.scoreGrey);
                        bikOtherTv.setTextColor(textColor);
                    }
                }
                if(isVisible()) {
                    Toast.makeText(getContext(), R.string.trip_reason_success, Toast.LENGTH_SHORT).show();
                }
            } else {
                logger.debug("Failure trip reason response");
                if(isVisible()) {
                    bikReasonSpinner.setSelection(tripReasonPosition);
                    // A suspended response gets its own message in place of the generic failure
                    // text.
                    Toast.makeText((getContext()), (!tripReasonResponse.isSuspended()) ?
                            R.string.trip_reason_failure : R.string.trip_reason_suspended, Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e) {
            if(isVisible()) {
                bikReasonSpinner.setSelection(tripReasonPosition);
                Toast.makeText(getContext(), R.string.trip_reason_failure, Toast.LENGTH_SHORT).show();
            }
            logger.error("Failed to process the trip reason response", e);
        }
    }

    @Override
    protected void onFailedRequest(Call call, Exception t) {
        logger.error("Failed trip reason request", t);
        if(isVisible()) {
            bikReasonSpinner.setSelection(tripReasonPosition);
            Toast.makeText(getContext(), R.string.trip_reason_failure, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void cancelRequest() {
        // Cancels tasks under the shared id. The false argument is the flag that would interrupt a
        // task already running.
        BackgroundExecutor.cancelAll(TRIP_REASON_REQUEST_ID, false);
    }

    @Override
    public boolean isRequestInProgress() {
        // Always reports that no request is in progress, whatever tasks are queued.
        return false;
    }



}
