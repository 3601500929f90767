/*
 * Carries one vehicle's identity, driver, odometer, logbook mode and position as public fields,
 * identified by objectUid.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

public class Vehicle implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	public enum VehicleField {
		objectno, objectname, objectuid, deleted, odometer, driver, drivername, drivertelmobile, postext,
		latitude_mdeg, longitude_mdeg, tripmode
	}

	@Override
	public String getId() {
		return objectUid;
	}

	/**
	 * Joins number and name with " - ", so objectNo "12" and objectName "Van" give "12 - Van". A
	 * null part prints as "null".
	 */
	public String getName() {
		return objectNo + " - " + objectName;
	}

	public String getDriverNoAndName() {
		return driverNo + " - " + driverName;
	}

	public String objectName;
	public String objectNo;
	public String objectUid;
	public Boolean deleted;

	public String driverName;
	public String driverNo;
	public String driverTelMobile;

	public Long odometer;
	public LogbookMode logbookMode;
	public String positionText;
	public GeoPoint position;

	@Override
	public String toString() {
		return "objectUid: " + objectUid + ", name: " + getName();
	}

}
