/*
 * Carries updated identifying data for one object. The constructor order (objectUid, identNumber,
 * registrationDate, licensePlate) differs from the field order, and licensePlate is sent under the
 * key licenseplatenumber.
 */
package com.obsatro.business.webfleet.connect.vehicle;

public class UpdateVehicleDetail {

  public final String identNumber;
  public final String objectUid;
  public final String licensePlate;
  public final String registrationDate;

  public UpdateVehicleDetail(
    String objectUid,
    String identNumber,
    String registrationDate,
    String licensePlate
  ) {
    this.identNumber = identNumber;
    this.objectUid = objectUid;
    this.licensePlate = licensePlate;
    this.registrationDate = registrationDate;

  }

  public enum UpdateVehicleDetailField {
    objectuid, identnumber, registrationdate, licenseplatenumber
  }
}
