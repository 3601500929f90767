/*
 * Shows the crash-countdown screen and leaves it when a countdown-ended broadcast arrives or when
 * the user cancels by tapping. Both paths go to the in-trip screen if a trip is running and to the
 * home screen otherwise, then finish. devicePref is set only by init, so init must run before
 * cancelEmergencyCall.
 */
package ie.solrono.driverintelligence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;

public class vehicleCrashActivity extends AppCompatActivity{

  private static final Logger logger = LoggerFactory.getLogger(vehicleCrashActivity.class);

  /**
   * Static, so the tap sequence is shared across instances; the initial 0 makes the very first tap
   * start a new sequence.
   */
  private static long firstTapTimeMs = 0L;
  private static int tapCount = 0;
  private static final int TAPS_TO_CANCEL_EMERGENCY_NOTIFICATION= 3;

  protected DevicePref_ devicePref;

  public void init() {
    devicePref = new DevicePref_(this);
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
    // Registered here and unregistered in onStop, so the end broadcast is handled only while the
    // screen is started.
    registerReceiver(crashCountdownEndReceiver, new IntentFilter("CRASH_COUNTDOWN_ENDED_INTENT_ACTION"), RECEIVER_NOT_EXPORTED);
    super.onResume();
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }


  @Override
  public void onStop() {
    super.onStop();
    if (crashCountdownEndReceiver != null) {
      unregisterReceiver(crashCountdownEndReceiver);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private final BroadcastReceiver crashCountdownEndReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      logger.debug("action " + action + " recevied");
      if ("CRASH_COUNTDOWN_ENDED_INTENT_ACTION".equals(action)) {
        logger.debug("Crash countdown ended .. displaying In Trip screen");
        // Trip state decides the destination, and this screen finishes in both cases.
        if (TripDataProvider.Companion.isTripInProgress()) {
          logger.info("Reverting to InTripScreen");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          InTripScreen_.intent(vehicleCrashActivity.this).start();
        } else {
          logger.info("Reverting to Home screen");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AllyHomeActivity_.intent(vehicleCrashActivity.this).start();
        }
        finish();
      }
    }
  };



  /**
   * Cancels the emergency call countdown once the cancel button has been tapped
   * three times within one second of the first tap.
   */
  public void cancelEmergencyCall(View view) {

    long currentTapTimeMs = System.currentTimeMillis();

    // Exactly 1000 ms still counts as inside the window; for example, taps at t, t+400 and t+900
    // ms cancel, while a tap at t+1200 restarts the count at 1.
    if( ( currentTapTimeMs - firstTapTimeMs) > 1000) {
      // more than 1000ms since the first tap, this tap starts a new sequence
      tapCount=1;
      firstTapTimeMs = currentTapTimeMs;
    } else
    {
      //not first tap ...count the tap
      tapCount++;
    }

    if (tapCount==TAPS_TO_CANCEL_EMERGENCY_NOTIFICATION)
    {
      // Cleared first because InTripScreen.onResume sends the user straight back here while this
      // flag is true; apply updates the in-memory value at once.
      devicePref.edit().emergencyCallCountdownActive().put(false).apply();
        if (TripDataProvider.Companion.isTripInProgress()) {
          logger.info("Reverting to InTripScreen");
          InTripScreen_.intent(vehicleCrashActivity.this).start();
        } else {
          logger.info("Reverting to Home screen");
          AllyHomeActivity_.intent(vehicleCrashActivity.this).start();
        }
      finish();
    }
  }
}
