/*
 * Shows the running distance and duration of the current trip and sends the user elsewhere when
 * the trip ends or a crash countdown starts. init builds the preference wrappers and a
 * single-thread scheduler that reads TripDataProvider once a second and passes the data to
 * updateUI, so the view fields must be set before init runs. onResume registers two receivers and
 * checks state, onStop unregisters them, and onDestroy stops the scheduler.
 */
package ie.solrono.driverintelligence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import telvetra.ie.devices.receiver.BaseDeviceConnectedReceiver;

import ie.solrono.common.reporting.data.TripData;
import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.TripPref_;
import ie.solrono.util.event.EventFormatHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InTripScreen extends AppCompatActivity {

  private static final Logger logger = LoggerFactory.getLogger(InTripScreen.class);

  protected SettingsPref_ settingsPref;

  protected TripPref_ tripPref;

  protected DevicePref_ devicePref;

  protected TextView distanceTv;

  protected TextView timeTv;

  private ScheduledExecutorService scheduledExecutorService;


  /**
   * Registered in onResume for the trip-ended action, which this class also sends itself; the base
   * class decides when onDeviceDisconnected runs.
   */
  private BroadcastReceiver deviceConnectionReceiver = new BaseDeviceConnectedReceiver() {
    @Override
    public void onDeviceDisconnected(Context context) {
      logger.debug("onDeviceDisconnected received ... removing In Trip Screen");
      //Navigate to Home Screen
      // The receiver's context is not the activity, so the start needs a task of its own.
      AllyHomeActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
      finish();
    }
  };

  private final BroadcastReceiver crashCountdownStartReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the countdown-started action is acted on: the crash screen starts in a new task
      // because context is the receiver's, and this screen then closes.
      if ("CRASH_COUNTDOWN_STARTED_INTENT_ACTION".equals(intent.getAction())) {
        logger.debug("Crash countdown started received .. displaying In Trip screen");
        vehicleCrashActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        finish();
      }
    }
  };



  public void init() {
    settingsPref = new SettingsPref_(this);
    tripPref = new TripPref_(this);
    devicePref = new DevicePref_(this);
    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    // Runs at once and then every second at a fixed rate; if one run throws, the executor
    // suppresses all later runs and the display stops updating.
    scheduledExecutorService.scheduleAtFixedRate(() -> updateUI(TripDataProvider.Companion.isTripInProgress(), TripDataProvider.Companion.getTripData()), 0, 1, TimeUnit.SECONDS);
  }

  public void updateUI(boolean isTripInProgress, TripData tripData) {
    distanceTv.setText(getJourneyDistanceStr(tripData.getTripDistanceInM()));
    timeTv.setText(EventFormatHelper.INSTANCE.formatJourneyTime(tripData.getTripDurationSec()));
  }

  /**
   * Formats with two decimals in the default locale and appends the stored unit text unchanged; a
   * null distance throws NullPointerException on unboxing.
   */
  private String getJourneyDistanceStr(Long distanceInM) {
    float calculatedDistanceInKm = (float) distanceInM / 1000;
    // Any stored value other than "miles", ignoring case, falls back to kilometres: 1500 m gives
    // 1.50 in km, or 1500 × 0.000621371 ≈ 0.93 in miles.
    float calculatedDistance = tripPref.kmOrMiles().get().equalsIgnoreCase("miles") ? 0.000621371F * distanceInM : calculatedDistanceInKm;
    final String units = tripPref.kmOrMiles().get();
    return String.format("%.2f %s", calculatedDistance, units);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    finishAffinity();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and unregistered in onStop, so both receivers react only from resume until
    // stop.
    registerReceiver(deviceConnectionReceiver, new IntentFilter("TRIP_ENDED_INTENT_ACTION"), Context.RECEIVER_NOT_EXPORTED);
    registerReceiver(crashCountdownStartReceiver, new IntentFilter("CRASH_COUNTDOWN_STARTED_INTENT_ACTION"), Context.RECEIVER_NOT_EXPORTED);
    // An active emergency-call countdown takes priority over trip state, so the crash screen
    // replaces this one even while a trip runs.
    if (devicePref.emergencyCallCountdownActive().get()) {
      logger.info("start vehicle crash screen");
      vehicleCrashActivity_.intent(this).start();
      finish();
    } else if (TripDataProvider.Companion.isTripInProgress()) {
      logger.debug("OnResume and trip is still in progress");
    } else {
      logger.debug("OnResume and trip is NOT still in progress -- only starting home activity.");
      // Sends the same action the trip-ended receiver was registered for just above, so leaving
      // this screen goes through that receiver.
      Intent intent = new Intent();
      intent.setAction("TRIP_ENDED_INTENT_ACTION");
      logger.debug("sending Trip ended intent broadcast");
      sendBroadcast(intent);
      logger.debug("sending Trip ended intent broadcast completed");
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }


  @Override
  public void onStop() {
    super.onStop();
    if (deviceConnectionReceiver != null) {
      unregisterReceiver(deviceConnectionReceiver);
    }
    if (crashCountdownStartReceiver != null) {
      unregisterReceiver(crashCountdownStartReceiver);
    }
  }

  @Override
  public void onDestroy() {
    // Stops further periodic reads once the activity is being destroyed.
    scheduledExecutorService.shutdownNow();
    super.onDestroy();
  }
}
