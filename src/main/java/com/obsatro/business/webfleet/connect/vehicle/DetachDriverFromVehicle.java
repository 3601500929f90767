/*
 * Identifies the driver and the object for a detach request. Its constructor, like
 * AttachDriverToVehicle's, takes objectUid before driverNo.
 */
package com.obsatro.business.webfleet.connect.vehicle;

public class DetachDriverFromVehicle {
  public final String driverNo;
  public final String objectUid;

  public DetachDriverFromVehicle(String objectUid, String driverNo) {
    this.driverNo = driverNo;
    this.objectUid = objectUid;
  }

  public enum DetachDriverFromVehicleField {
    objectuid, driverno
  }
}
