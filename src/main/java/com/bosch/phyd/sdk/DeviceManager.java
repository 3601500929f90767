/*
 * Implements the Android side of DeviceManagerAbstract with main-looper Handlers and broadcasts.
 * Two Runnables share the main thread: an inactive-device check that reschedules itself after each
 * run, and a one-shot connection timeout. When the timeout fires, it cancels the current
 * connection, closes the device's Gatt and reports TIME_OUT_ERROR to the establishment listeners.
 * The deprecated static methods go through SdkContext, and createSharedInstanceWithContext must
 * succeed before getInstance is called.
 */
package com.bosch.phyd.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public final class DeviceManager extends DeviceManagerAbstract {

  //~ Instance variables -----------------------------------------------------------------------------------------------

  private Handler  mConnectionTimeoutHandler; // is used to check whether a connection has timed out
  private Runnable mConnectionTimeoutRunnable;
  private Runnable mInactiveDeviceRunnable;
  private Handler  mScanHandler;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  DeviceManager(SdkContext sdkContext) {
    super(sdkContext);
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  @Override
  void closeGatt(Gatt gatt) {
    // Disconnects first, then closes and releases the handle.
    gatt.disconnect();
    gatt.close();
  }

  /**
   * Obtains a shared instance of the DeviceManager.
   *
   * @return a shared instance of the DeviceManager.
   */
  @Deprecated
  public static synchronized DeviceManager getInstance() {
    if (SdkContext.isInitialized()) {
      // The cast relies on SdkContext holding an instance of this class as its device manager.
      return (DeviceManager) SdkContext.getInstance().getDeviceManager();
    } else {
      throw new RuntimeException("DeviceManager is not initialized call createSharedInstanceWithContext(Context context) first");
    }
  }

  /**
   * Creates a shared instance of the DeviceManager. It must be called once before you can use the shared instance.
   *
   * @param appContext The application context used to initialize the manager.
   */
  @Deprecated
  public static void createSharedInstanceWithContext(Context appContext) {
    // Only the first call can succeed; any later call throws, because SdkContext is already
    // initialized.
    if (SdkContext.isInitialized()) {
      throw new RuntimeException("DeviceManager shared instance has been already created.");
    }

    SdkContext.init(new SdkConfiguration(appContext, true));
  }

  @Override
  void resetConnectionTimeoutTimer() {
    // The handler stays null until a timeout has been scheduled. Removing the callback cancels a
    // timeout that has not fired yet.
    if (mConnectionTimeoutHandler != null) {
      mConnectionTimeoutHandler.removeCallbacks(mConnectionTimeoutRunnable);
    }
  }

  @Override
  void waitDuringUpdate(Device device) {
    // Milliseconds since the device was last seen. For example, seen 1500 ms ago gives a log line,
    // while 2500 ms gives none. The method returns at once in both cases.
    long diff = new Date().getTime() - device.getDateOfLastVisibility().getTime();

    if (diff < 2000) {
      mLog.appendLog("We are waiting for a little bit...");
    }
  }

  @Override
  double getInactivityLimit() {
    return mSdkContext.getSdkConfiguration().getRequiredDeviceInactivityInterval();
  }

  @Override
  void sendKnownDevicesUpdatedBroadcast() {
    final Intent intent = new Intent(INTENT_FILTER_BROADCAST_KNOWN_DEVICES_UPDATED);

    mSdkContext.getContext().sendBroadcast(intent);
  }

  @Override
  void initializeAndStartInactiveDeviceScanner() {
    mScanHandler = new Handler(Looper.getMainLooper());

    Runnable r = new Runnable() {
        @Override
        public void run() {
          checkInactiveDevices();
          // Reschedules itself through the field, so the check repeats at the configured interval.
          // The first run happens 200 ms after start.
          mScanHandler.postDelayed(mInactiveDeviceRunnable,
            (long) mSdkContext.getSdkConfiguration().getInactiveDeviceCheckInterval());
        }
      };

    mInactiveDeviceRunnable = r;
    mScanHandler.postDelayed(r, 200);
  }

  @Override
  void initializeConnectionTimeoutHandler(final Device device) {
    // Removes any pending timeout from an earlier attempt, so only the newest one can fire.
    if (mConnectionTimeoutHandler != null) {
      mConnectionTimeoutHandler.removeCallbacks(mConnectionTimeoutRunnable);
    }

    mConnectionTimeoutHandler = new Handler(Looper.getMainLooper());

    Runnable r = new Runnable() {
        @Override
        public void run() {
          // The steps run in order: cancel the connection, close the Gatt, clear both references,
          // then notify listeners that the connection attempt timed out.
          if (mCurrentConnection != null) {
            cancelConnection(mCurrentConnection);
          }

          if (device.getGatt() != null) {
            device.getGatt().disconnect();
            device.getGatt().close();
          }

          device.setGatt(null);
          mCurrentConnection = null;
          disconnectEstablishmentListeners(new ConnectionError(ConnectionErrorType.TIME_OUT_ERROR));
        }
      };

    mConnectionTimeoutRunnable = r;
    // The configured timeout is cast to long, which drops any fractional milliseconds.
    mConnectionTimeoutHandler.postDelayed(r, (long) mSdkContext.getSdkConfiguration().getDeviceConnectionTimeOut());
  }
}
