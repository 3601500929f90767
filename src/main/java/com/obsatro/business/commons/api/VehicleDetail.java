/*
 * Holds a vehicle's type, colour, plate, identification number and registration date, identified
 * by objectUid. The registration date stays a plain string with no parsing.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

public class VehicleDetail implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	public static enum VehicleDetailField {
		objectuid, vehicletype, vehiclecolor, licenseplatenumber, identnumber, registrationdate
	}

	@Override
	public String getId() {
		return objectUid;
	}

	public String objectUid;
	public VehicleType vehicleType;
	public VehicleColor vehicleColor;
	public String licensePlateNumber;
	public String identNumber;
	public String registrationDate;
}
