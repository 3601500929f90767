/*
 * Carries an odometer update for one object. Only newOdometerInMeters is mutable, so it can be
 * adjusted after construction, and it is the value that updateVehicleOdometer sends as odometer.
 */
package com.obsatro.business.webfleet.connect.vehicle;

public class UpdateVehicleOdometer {
  public Long newOdometerInMeters;
  public final String objectUid;
  public final Long currentOdometerIn100Meters;

  public UpdateVehicleOdometer(String objectUid, Long newOdometerInMeters, Long currentOdometerIn100Meters) {
    this.newOdometerInMeters = newOdometerInMeters;
    this.objectUid = objectUid;
    this.currentOdometerIn100Meters = currentOdometerIn100Meters;
  }

  public enum UpdateVehicleOdometerField {
    objectuid, odometer
  }
}
