/*
 * Carries one driver-to-vehicle assignment. The constructor takes the object uid before the driver
 * number, the reverse of the field order, so callers must follow the parameter order rather than
 * the field order.
 */
package com.obsatro.business.webfleet.connect.vehicle;

public class AttachDriverToVehicle {
  public final String driverNo;
  public final String objectUid;
  public final String driverName;
  public final String driverTelMobile;

  public AttachDriverToVehicle(String wfcObjectUid, String wfcDriverNo, String driverName, String driverTelMobile) {
    this.driverNo = wfcDriverNo;
    this.objectUid = wfcObjectUid;

    this.driverName = driverName;
    this.driverTelMobile = driverTelMobile;
  }

  public enum AttachDriverToVehicleField {
    objectuid, driverno
  }
}
