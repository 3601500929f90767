/*
 * Device pairs a Peripheral with an autocalibration status that it caches and keeps in step with
 * per-address preferences in the SdkContext. The constructor loads the status from preferences.
 * Autocalibration messages from a connection store their hex-encoded data and may move the cached
 * status. Discarding clears both the cache and the stored data, then tells the current
 * connection's listeners. The device manager also uses each Device to hold a Gatt handle and the
 * time it last saw the device.
 */
package com.bosch.phyd.sdk;

import java.util.ArrayList;
import java.util.Date;

public final class Device {

  //~ Instance variables -----------------------------------------------------------------------------------------------

  private AutocalibrationStatus mAutocalibrationStatus;
  private Gatt                  mGatt;
  private SdkContext            mSdkContext;
  private Peripheral            mPeripheral;
  private Date                  mDateOfLastVisibility;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  protected Device(SdkContext sdkContext, Peripheral peripheral) {
    mSdkContext           = sdkContext;
    mPeripheral           = peripheral;
    mDateOfLastVisibility = new Date();
    updateAutocalibrationStatusFromPreferences();
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  private void updateAutocalibrationStatusFromPreferences() {
    mAutocalibrationStatus =
      mSdkContext.getPreferences().getAutocalibrationStatusFromPreferences(mPeripheral.getAddress());
  }

  public void discardKnownAutocalibrationData() {
    // Only a device that the device manager still lists as available may be reset. Any other
    // device throws before any state is touched.
    if (!mSdkContext.getDeviceManager().getAvailableDevices().contains(this)) {
      throw new RuntimeException("resetAutocalibrationData() called on a removed device.");
    }

    // This is read before the status is overwritten, so listeners hear only of a real change.
    // CALIBRATED to UNKNOWN notifies them, while UNKNOWN to UNKNOWN stays silent.
    boolean statusUnknown = mAutocalibrationStatus == AutocalibrationStatus.UNKNOWN;

    mAutocalibrationStatus = AutocalibrationStatus.UNKNOWN;
    mSdkContext.getPreferences().removeAutocalibrationDataFromPreferences(mPeripheral.getAddress());

    // Listeners are reached only through the current connection. With no connection, the reset
    // happens without notice.
    if ((mSdkContext.getDeviceManager().getCurrentConnection() != null) && !statusUnknown) {
      ArrayList<ConnectionListener> listeners =
        mSdkContext.getDeviceManager().getCurrentConnection().getConnectionListeners();

      if (listeners != null) {
        for (final ConnectionListener listener : listeners) {
          listener.onAutocalibrationStatusChange(mAutocalibrationStatus);
        }
      }
    }
  }

  public AutocalibrationStatus getAutocalibrationStatus() {
    return mAutocalibrationStatus;
  }

  /**
   * Returns true only when the cached status changed. CALIBRATING plus a calibrated message gives
   * CALIBRATED and true, while CALIBRATED plus a calibrated message gives false.
   */
  protected boolean updateAutocalibrationStatusWithAutocalibrationMessage(AutocalibrationMessage message) {
    // A payload that serializes to exactly 258 bytes is ignored: nothing is stored and the status
    // stays the same.
    if (message.serializeData().length == 258) {
      return false;
    }

    // The data is saved before the status is checked, so preferences are updated even when the
    // method returns false.
    mSdkContext.getPreferences().updateAutocalibrationStatusInPreferences(mPeripheral.getAddress(),
      "autocalibrationMessage1", DataUtils.hexEncodedString(message.serializeData()));

    switch (mAutocalibrationStatus) {
      case CALIBRATING:

        if (message.isCalibrated()) {
          mAutocalibrationStatus = AutocalibrationStatus.CALIBRATED;
          return true;
        } else {
          return false;
        }

      case CALIBRATED:

        if (!message.isCalibrated()) {
          mAutocalibrationStatus = AutocalibrationStatus.CALIBRATING;
          return true;
        } else {
          return false;
        }

      // Covers UNKNOWN and any other status. Here the message alone decides the new status, and
      // the result always counts as a change.
      default:
        mAutocalibrationStatus =
          message.isCalibrated() ? AutocalibrationStatus.CALIBRATED : AutocalibrationStatus.CALIBRATING;
        return true;
    }
  }

  protected void updateAutocalibrationStatusWithSecondAutocalibrationMessage(SecondAutocalibrationMessage message) {
    // The second message requires a saved first message for this address. Without one it throws
    // and stores nothing.
    if (mSdkContext.getPreferences().getAutocalibrationMessageDataString(mPeripheral.getAddress(),
        "autocalibrationMessage1") == null) {
      throw new RuntimeException("Received second autocalibration message while there is no first message saved.");
    }

    mSdkContext.getPreferences().updateAutocalibrationStatusInPreferences(mPeripheral.getAddress(),
      "autocalibrationMessage2", DataUtils.hexEncodedString(message.serializeData()));
  }

  String[] getAutocalibrationData() {
    return mSdkContext.getPreferences().getAutocalibrationData(mPeripheral.getAddress());
  }

  public String getDeviceName() {
    return mPeripheral.getName();
  }

  public String getMacAddress() {
    return mPeripheral.getAddress();
  }

  /**
   * Sets only the cached value; preferences and listeners are left untouched.
   */
  void setAutocalibrationStatus(AutocalibrationStatus autocalibrationStatus) {
    mAutocalibrationStatus = autocalibrationStatus;
  }

  Peripheral getPeripheral() {
    return mPeripheral;
  }

  void setGatt(Gatt gatt) {
    mGatt = gatt;
  }

  Gatt getGatt() {
    return mGatt;
  }

  /**
   * Starts at construction time; after that it changes only through the setter.
   */
  Date getDateOfLastVisibility() {
    return mDateOfLastVisibility;
  }

  void setDateOfLastVisibility(Date dateOfLastVisibility) {
    mDateOfLastVisibility = dateOfLastVisibility;
  }
}
