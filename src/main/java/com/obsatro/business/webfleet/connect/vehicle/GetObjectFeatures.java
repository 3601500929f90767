/*
 * Holds the four lookup values that VehicleWfcAction.getObjectFeatures sends. Each field goes out
 * under the GetObjectFeaturesField constant of the same lower-case name.
 */
package com.obsatro.business.webfleet.connect.vehicle;

public class GetObjectFeatures {
  public final String objectNo;
  public final String objectUid;
  public final String externalId;
  public final String feature;

  public GetObjectFeatures(String objectNo, String objectUid, String externalId, String feature) {
    this.objectNo = objectNo;
    this.objectUid = objectUid;
    this.externalId = externalId;
    this.feature = feature;
  }

  public enum GetObjectFeaturesField {
    objectno, objectuid, externalid, feature
  }
}
