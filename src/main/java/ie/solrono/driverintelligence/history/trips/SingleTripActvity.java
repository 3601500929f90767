/*
 * Shows one recorded trip on an osmdroid map. The trip's start event id arrives as an intent
 * extra, init() fetches the trip through TripsClient, and onSuccessfulRequest configures the
 * MapView and hands the events and locations to addEventsToMap and addLocationsToMap. Events
 * become scaled icon markers with a time title and a type snippet, and their bounding box sets the
 * zoom and centre. An alert reports a missing start fix, end fix or final data point, while
 * locations become plain dot markers. Request failures show a dialog that closes the screen, and
 * while visible the activity hands over to the vehicle crash screen when a crash countdown starts.
 */
package ie.solrono.driverintelligence.history.trips;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import ie.solrono.client.models.responses.SingleTripResponse;
import ie.solrono.client.models.responses.trip.JourneyEvent;
import ie.solrono.client.models.responses.trip.JourneyLocation;
import ie.solrono.client.profile.TripsClient;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.vehicleCrashActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.preferences.UserPref_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okio.Buffer;

import org.androidannotations.api.BackgroundExecutor;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.HEREWeGoTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.parceler.transfuse.annotations.UIThread;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleTripActvity extends AppCompatActivity
{
    /**
     * Task id for the background task that posts the request; the generated subclass tags its task
     * with the same string, which is what lets cancelRequest find it.
     */
    private static final String SINGLE_TRIP_REQUEST_ID = "SINGLE_TRIP_REQUEST_ID";

    private static Logger logger = LoggerFactory.getLogger(MultiTripsFragment.class);

    /**
     * Zoom bounds applied to the MapView and also used to clamp the computed zoom; DFLT_ZOOM_LEVEL
     * is the base of the zoom formula in addEventsToMap.
     */
    static double MAX_ZOOM_LEVEL = 17.0;
    static double MIN_ZOOM_LEVEL = 6.0;
    static double DFLT_ZOOM_LEVEL = 11.0;

    /**
     * Intent extra key carrying the trip's start event id, read by init().
     */
    public static final String START_EVENT_ID_KEY = "startEventId";

    /**
     * Assigned from the layout by the generated subclass before init() runs; every map step in
     * this class draws on it.
     */
    protected MapView mMapView;

    private String startEventId;

    /**
     * Set true when a request is posted and cleared when Retrofit delivers a handled response or a
     * failure; read by isRequestInProgress.
     */
    private boolean singleTripRequestInProgress = false;

    private int numTripEvents;
    private int numTripLocations;

    /**
     * These three flags are reset before each request; tripEventsAvailable and eventsPlotted turn
     * true as onSuccessfulRequest processes a response.
     */
    private boolean tripEventsAvailable = false;

    private boolean mapAvailable = false;

    private boolean eventsPlotted = false;

    private boolean crashReceiverRegistered = false;

    /**
     * Bounding box of trip locations written by addLocationsToMap; a point at exactly (0,0) is
     * treated as no fix and never enters it.
     */
    private double maxLon = 0.0;
    private double minLon = 0.0;
    private double maxLat = 0.0;
    private double minLat = 0.0;

    private IMapController mapController;

    private List<JourneyEvent> tripEventList;

    private List<JourneyLocation> tripLocationList;

    protected TripPref_ tripPref;

    protected UserPref_ userPref;

    protected DevicePref_ devicePref_;

    protected TripsClient tripsClient;

    /**
     * Runs once the layout is in place, so mMapView is already set. The launching intent must
     * carry extras, because getExtras() is dereferenced directly, with START_EVENT_ID_KEY holding
     * the id to fetch.
     */
    public void init()
    {
        userPref = new UserPref_(this);
        tripPref = new TripPref_(this);
        devicePref_ = new DevicePref_(this);

        startEventId = getIntent().getExtras().getString(START_EVENT_ID_KEY);
        postSingleTripRequest();
    }

    /**
     * Clears the display flags before building the call, so each response is processed from a
     * fresh state; any exception while building or enqueuing the call is only logged.
     */
    public void postSingleTripRequest()
    {
        singleTripRequestInProgress = true;

        try
        {
            tripEventsAvailable = false;
            eventsPlotted = false;
            mapAvailable = false;

            Call<SingleTripResponse> request = tripsClient.tripRequest(startEventId);

            postRequest(request);
        }
        catch (Exception e)
        {
            logger.error("Failed to post trip details request", e);
        }
    }

    /**
     * A null call is ignored. Retrofit runs the callbacks later, and any exception while handling
     * a response shows an error dialog whose button dismisses it and finishes the activity.
     */
    private void postRequest(Call<SingleTripResponse> request) throws Exception
    {
        if (request != null)
        {
            request.enqueue(new Callback<SingleTripResponse>()
            {
                @Override
                public void onResponse(Call<SingleTripResponse> call, Response<SingleTripResponse> response)
                {
                    try
                    {
                        final Buffer buffer = new Buffer();

                        // Copies the outgoing request body into a local buffer; a null body makes
                        // this throw, which takes the error-dialog path below.
                        call.request().body().writeTo(buffer);

                        onSuccessfulRequest(response);

                        // Cleared only after the response has been handled without an exception.
                        singleTripRequestInProgress = false;
                    }
                    catch (Exception e)
                    {
                        logger.error("Failed to process the response", e);
                        displayErrorDialog("Failed to get trip data to display", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<SingleTripResponse> call, Throwable t)
                {
                    // Wraps the transport Throwable so onFailedRequest can take an Exception; the
                    // dialog it shows finishes the activity.
                    onFailedRequest(new Exception(t));

                    singleTripRequestInProgress = false;
                }
            });
        }
    }

    /**
     * A non-2xx response shows the error dialog instead. Otherwise the osmdroid configuration is
     * loaded from the default shared preferences before the tile source and MapView limits are
     * applied, then events are plotted and, when there are any, locations. The event count comes
     * from the response's own count field, so addEventsToMap reads exactly that many items from
     * the events list.
     */
    protected void onSuccessfulRequest(Response<SingleTripResponse> response)
    {
        if (response.isSuccessful())
        {
            this.numTripEvents = response.body().getNumberOfEvents();

            tripEventList = response.body().getEvents();

            tripLocationList = response.body().getLocations();
            if (tripLocationList != null)
            {
                // When the list is null, numTripLocations keeps its earlier value, which is zero
                // on a first load, and addLocationsToMap is skipped.
                numTripLocations = tripLocationList.size();
            }

            this.tripEventsAvailable = true;
            logger.info("Displaying events as events available and map already available");

            Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
            // Use HERE WeGo Tileprovider
            HEREWeGoTileSource hereWeGoTileSource = new HEREWeGoTileSource(getApplicationContext());
            mMapView.setTileSource(hereWeGoTileSource);
            mMapView.setMultiTouchControls(true);

            mMapView.setMaxZoomLevel(MAX_ZOOM_LEVEL);
            mMapView.setMinZoomLevel(MIN_ZOOM_LEVEL);

            ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mMapView);
            mMapView.getOverlays().add(scaleBarOverlay);

            // The same controller goes to both plotting methods, but only addEventsToMap sets zoom
            // and centre.
            mapController = mMapView.getController();

            // Events are added before locations; osmdroid draws overlays added later on top, so
            // location dots sit above event icons.
            addEventsToMap(mapController, numTripEvents, tripEventList);

            if (numTripLocations > 0)
            {
                addLocationsToMap(mapController, numTripLocations, tripLocationList);
            }

            this.eventsPlotted = true;
        }
        else
        {
            displayErrorDialog("Failed to get trip data to display", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    @UIThread
    private void addEventsToMap(IMapController mapController, Integer numEvents, List<JourneyEvent> theEvents)
    {
        boolean oneVlidLocationSet = false;
        boolean invalidStartOfJourneyLocation = false;
        boolean invalidEndOfJourneyLocation = false;
        // Stays true for an empty list; only the last event decides it, making it false when that
        // event's type is not 6.
        boolean finalDataPointReceived = true;

        double tripMaxLat = 0.0, tripMinLat = 0.0;
        double tripMaxLon = 0.0, tripMinLon = 0.0;

        for(int eventCounter = 0; eventCounter < numEvents; eventCounter++)
        {
            JourneyEvent event = theEvents.get(eventCounter);

            if((eventCounter == (numEvents -1))
            && (event.getEventType() != 6))
            {
                finalDataPointReceived = false;
            }

            try
            {
                double lat = Double.parseDouble(event.getLat());
                double lon = Double.parseDouble(event.getLon());

                // A point at exactly (0,0) counts as no fix. The first real fix seeds both ends of
                // each range, so later comparisons have a valid base.
                if((!oneVlidLocationSet) && ((lat != 0.0) || (lon != 0.0)))
                {
                    // first "real" location
                    tripMaxLat = tripMinLat = lat;
                    tripMaxLon = tripMinLon = lon;

                    oneVlidLocationSet = true;
                }
                else
                {
                    if((oneVlidLocationSet)
                    && ((lat != 0.0) || (lon != 0.0)))
                    {
                        // An else-if is enough because max and min start equal and max never falls
                        // below min: with a range of 52.0..53.0, 53.5 widens max and 51.9 widens
                        // min.
                        if(lon > tripMaxLon)
                        {
                            tripMaxLon = lon;
                        }
                        else if(lon < tripMinLon)
                        {
                            tripMinLon = lon;
                        }

                        if(lat > tripMaxLat)
                        {
                            tripMaxLat = lat;
                        }
                        else if(lat < tripMinLat)
                        {
                            tripMinLat = lat;
                        }
                    }
                }

                if((lat != 0.0) || (lon != 0.0))
                {
                    // Joined as "time date" to match the parse pattern, where kk reads hours 1-24.
                    // The title shows the 24-hour hour and minute, then the locale's long weekday
                    // and month names, the day of month and the year.
                    String eventTimeDateStr = event.getTime() + " " + event.getDate();
                    SimpleDateFormat formatter = new SimpleDateFormat("kk:mm:ss yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(formatter.parse(eventTimeDateStr));
                    String eventDateTimeInTitleStr =
                        String.format("%02d:%02d, %s, %s %s, %s"
                        , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
                        , calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
                        , calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , calendar.get(Calendar.YEAR));

                    String snippet;
                    // Type 4 picks a side from the sign of the magnitude, with negative meaning
                    // right and zero or positive meaning left; unlisted types get "Unknown".
                    switch(event.getEventType())
                    {
                        case 0:
                            snippet = "Intermediate route point";
                            break;
                        case 1:
                            snippet = "Speed";
                            break;
                        case 2:
                            snippet = "Braking";
                            break;
                        case 3:
                            snippet = "Acceleration";
                            break;
                        case 4:
                            if(Double.parseDouble(event.getMagnitude()) < 0.0)
                            {
                                snippet = "Right Cornering/Turning";
                            }
                            else
                            {
                                snippet = "Left Cornering/Turning";
                            }
                            break;
                        case 5:
                            snippet = "Journey Start";
                            break;
                        case 6:
                            snippet = "Journey End";
                            break;
                        case 8:
                            snippet = "Weather";
                            break;
                        default:
                            snippet = "Unknown";
                            break;
                    }

                    // speed
                    if(event.getEventType() == 1)
                    {
                        // todo: magnitude formats for various localisations
                        if (tripPref.kmOrMiles().get().equalsIgnoreCase("km"))
                        {
                            // In km mode the magnitude string is shown as received; otherwise it
                            // is multiplied by 5/8 and rounded, so 80 gives 50 mph and 100 gives
                            // 63 (62.5 rounded).
                            snippet += " (" + event.getMagnitude() + " kmph)";
                        }
                        else
                        {
                            snippet += " (" + Math.round((Double.parseDouble(event.getMagnitude()) / 8.0) * 5.0) + " mph)";
                        }
                    }

                    logger.info("Adding event " + eventCounter + " to the trip map");

                    Marker tripMarker = new Marker(mMapView);
                    tripMarker.setPosition(new GeoPoint(lat, lon));

                    // The cast requires the icon resource to load as a BitmapDrawable; otherwise
                    // the exception skips this event's marker.
                    Drawable drawable = getResources().getDrawable(getEventIcon(event.getEventType()));
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    int sizeY = bitmap.getHeight();
                    int sizeX = bitmap.getWidth();

                    // Icons are enlarged by an integer factor of 10 for start and end and 6
                    // otherwise, so a 16x16 source becomes 160x160 or 96x96. Filtering is off, so
                    // pixels are repeated.
                    int scale = 6;
                    if((event.getEventType() == 5)
                    || (event.getEventType() == 6))
                    {
                        scale = 10;
                    }

                    Bitmap scaledBMP = Bitmap.createScaledBitmap(bitmap, (sizeX * scale), (sizeY * scale), false);
                    Drawable newDrawable = new BitmapDrawable(scaledBMP);

                    tripMarker.setIcon(newDrawable);
                    // Anchored at bottom centre so the base of the icon sits on the coordinate.
                    tripMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    tripMarker.setTitle(eventDateTimeInTitleStr);
                    tripMarker.setSnippet(snippet);

                    mMapView.getOverlays().add(tripMarker);
                }
                else
                {
                    // A start or end event without a fix gets no marker but is recorded for the
                    // alert below.
                    if(event.getEventType() == 5)
                    {
                        invalidStartOfJourneyLocation = true;
                    }
                    else if(event.getEventType() == 6)
                    {
                        invalidEndOfJourneyLocation = true;
                    }
                }
            }
            catch(Exception e)
            {
                logger.error("Failed to get trip event from events", e);
            }
        }

        double zoom;

        double mapLng;
        double mapLat;

        // The larger of the latitude and longitude spans, in degrees, drives zoom = 11 -
        // ceil(log2(span / 0.352)). A span of 1.0 gives log2(2.84)=1.5, ceil 2, zoom 9, and a span
        // of 0.1 gives ceil(-1.81)=-1, zoom 12. The centre is the midpoint of the box.
        if(oneVlidLocationSet)
        {
            double delta = Math.abs(tripMaxLat - tripMinLat);
            double tmpDelta = tripMaxLon - tripMinLon;
            if(Math.abs(tmpDelta) > delta)
            {
                delta = Math.abs(tmpDelta);
            }

            mapLat = (tripMaxLat + tripMinLat) / 2.0;
            mapLng = (tripMaxLon + tripMinLon) / 2.0;

            if(delta > 0.0)
            {
                double deltaZoom = Math.ceil(Math.log((delta / 0.352)) / Math.log(2.0));
                zoom = DFLT_ZOOM_LEVEL - (int) deltaZoom;
            }
            else
            {
                // no difference in position ... possible reason - only 2 events with the same location
                zoom = DFLT_ZOOM_LEVEL + 2.0;
            }
        }
        else
        {
            // no valid locations so centre on a default location and zoom in to max level
            mapLat = 53.2839;
            mapLng = -9.1187;

            // One above the maximum, so the clamp below sets it to MAX_ZOOM_LEVEL.
            zoom = MAX_ZOOM_LEVEL + 1.0;
        }

        // Clamps to the 6..17 range; a span of 40 degrees gives 11 - ceil(6.83) = 4, which is
        // raised to 6.
        if(zoom < MIN_ZOOM_LEVEL)
        {
            zoom = MIN_ZOOM_LEVEL;
        }
        else
        {
            if(zoom > MAX_ZOOM_LEVEL)
            {
                zoom = MAX_ZOOM_LEVEL;
            }
        }

        mapController.setZoom(zoom);
        mapController.setCenter(new GeoPoint(mapLat, mapLng));

        String errorMessage = "";
        boolean displayAlert = false;
        // Only the first matching problem is reported, in this order: no fix at all, start without
        // a fix, end without a fix, last event not an end event.
        if(!oneVlidLocationSet)
        {
            errorMessage = "There was no valid location information for this trip";
            displayAlert = true;
        }
        else if(invalidStartOfJourneyLocation)
        {
            errorMessage = "No valid location information for trip start";
            displayAlert = true;
        }
        else if(invalidEndOfJourneyLocation)
        {
            errorMessage = "No valid location information for trip end";
            displayAlert = true;
        }
        else if(!finalDataPointReceived)
        {
            errorMessage = "Some data for the end of this trip is not yet available";
            displayAlert = true;
        }

        if(displayAlert)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so OK is the only way to close it; unlike the error dialog, it
            // leaves the activity open.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.create().show();
        }
    }

    @UIThread
    private void addLocationsToMap(IMapController mapController, Integer numLocations, List<JourneyLocation> theLocations)
    {
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

        boolean oneVlidLocationSet = false;

        for(int locationCounter = 0; locationCounter < numLocations;locationCounter++)
        {
            JourneyLocation location = theLocations.get(locationCounter);

            try
            {
                double lat = Double.parseDouble(location.getLat());
                double lon = Double.parseDouble(location.getLon());

                if((!oneVlidLocationSet) && ((lat != 0.0) || (lon != 0.0)))
                {
                    // first "real" location
                    maxLon = minLon = lon;
                    maxLat = minLat = lat;
                    oneVlidLocationSet = true;
                }
                else
                {
                    if((oneVlidLocationSet)
                    && ((lat != 0.0) || (lon != 0.0)))
                    {
                        if(lon > maxLon)
                        {
                            maxLon = lon;
                        }
                        else if(lon < minLon)
                        {
                            minLon = lon;
                        }

                        if(lat > maxLat)
                        {
                            maxLat = lat;
                        }
                        else if(lat < minLat)
                        {
                            minLat = lat;
                        }
                    }
                }

                if((lat != 0.0) || (lon != 0.0))
                {
                    String eventTimeDateStr = location.getTime() + " " + location.getDate();
                    SimpleDateFormat formatter = new SimpleDateFormat("kk:mm:ss yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(formatter.parse(eventTimeDateStr));
                    String locDateTimeInTitle = String.format("%02d:%02d, %s, %s %s, %s"
                        , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
                        , calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
                        , calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , calendar.get(Calendar.YEAR));

                    logger.info("Adding location " + locationCounter + " to the trip map");

                    Marker tripMarker = new Marker(mMapView);

                    tripMarker.setPosition(new GeoPoint(lat, lon));

                    Drawable drawable = getResources().getDrawable(R.mipmap.cropped_black_dot);

                    tripMarker.setIcon(drawable);
                    tripMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                    mMapView.getOverlays().add(tripMarker);
                }
            }
            catch(Exception e)
            {
                logger.error("Failed to get trip location", e);
            }
        }
    }

    /**
     * The exception is neither shown nor logged here; the dialog's button finishes the activity.
     */
    protected void onFailedRequest(Exception e)
    {
        displayErrorDialog("Failed to get trip data", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose last setPositiveButton call, labelled Dismiss with
     * clickListener, sets the button it shows. Each caller in this class passes a listener that
     * finishes the activity. A failure while building or showing the dialog is only logged.
     */
    protected void displayErrorDialog(String msg, DialogInterface.OnClickListener clickListener)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);

            builder.setPositiveButton("Dismiss", clickListener);

            builder.create().show();
        }
        catch (Exception e)
        {
            logger.error("Error showing dialog", e);
        }
    }

    /**
     * Cancels background tasks tagged with the request id, meaning the generated subclass's task
     * that posts the request; a Retrofit call already enqueued is not cancelled by this.
     */
    public void cancelRequest()
    {
        BackgroundExecutor.cancelAll(SINGLE_TRIP_REQUEST_ID, true);
    }

    /**
     * Returns the flag as it stands at the moment of the call; callbacks write it, so it can
     * change right afterwards.
     */
    public boolean isRequestInProgress()
    {
        boolean progressFlag = singleTripRequestInProgress;

        return progressFlag;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // If a crash countdown is already running, the crash screen takes over and this activity
        // closes without resuming the map or registering the receiver.
        if(devicePref_.emergencyCallCountdownActive().get())
        {
            // crash countdown already running ... restart vehicle crash activity and dismiss this activity
            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(SingleTripActvity.this).start();
            finish();
        }
        else
        {
            mMapView.onResume();

            // Registered on the application context as not exported, so other apps cannot deliver
            // to it; onStop unregisters it, and crashReceiverRegistered prevents a second
            // unregister.
            getApplicationContext().registerReceiver(crashCountdownStartReceiver
                , new IntentFilter("CRASH_COUNTDOWN_STARTED_INTENT_ACTION")
                , RECEIVER_NOT_EXPORTED);
            crashReceiverRegistered = true;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(crashCountdownStartReceiver != null && crashReceiverRegistered)
        {
            getApplicationContext().unregisterReceiver(crashCountdownStartReceiver);
            crashReceiverRegistered = false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        logger.info("Finishing in onPause");
        // Every pause ends the activity, so leaving the screen discards it and the trip is fetched
        // again the next time it opens.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Acts only on the crash-countdown action, starting the crash screen and closing this one.
     */
    private final BroadcastReceiver crashCountdownStartReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("CRASH_COUNTDOWN_STARTED_INTENT_ACTION".equals(intent.getAction()))
            {
                logger.debug("Crash countdown started received .. displaying In Cancel screen");
                vehicleCrashActivity_.intent(SingleTripActvity.this).start();
                SingleTripActvity.this.finish();
            }
        }
    };

    /**
     * Maps event type codes to marker icon resources, using the same codes as the snippet switch
     * in addEventsToMap; any other type, including 8, returns -1.
     */
    public int getEventIcon(int eventType)
    {
        switch(eventType)
        {
            case 0:
                return R.mipmap.waypoint;
            case 1:
                return R.mipmap.speed;
            case 2:
                return R.mipmap.brake;
            case 3:
                return R.mipmap.acceleration;
            case 4:
                return R.mipmap.cornering;
            case 5:
                return R.mipmap.start_of_trip;
            case 6:
                return R.mipmap.end_of_trip;
            default:
                return -1;
        }
    }
}
