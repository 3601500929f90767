/*
 * Copies one cursor row into a VehicleDetail, one column per field, reading colour and type by
 * constant name.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.VehicleDetail.VehicleDetailField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class VehicleDetailMapper implements EntityMapper<VehicleDetail>
{
    @Override
    public VehicleDetail mapFrom(AbstractCursorMapper cursor)
    {
        VehicleDetail vehicleDetail = new VehicleDetail();
        vehicleDetail.identNumber = cursor.getString(VehicleDetailField.identnumber);
        vehicleDetail.licensePlateNumber = cursor.getString(VehicleDetailField.licenseplatenumber);
        vehicleDetail.objectUid = cursor.getString(VehicleDetailField.objectuid);
        // Colour and type go through getEnumByName, with blue and car passed along, instead of
        // getString, so they arrive as VehicleColor and VehicleType values. The registration date
        // is copied as raw text.
        vehicleDetail.vehicleColor = cursor.getEnumByName(VehicleDetailField.vehiclecolor, VehicleColor.blue);
        vehicleDetail.vehicleType = cursor.getEnumByName(VehicleDetailField.vehicletype, VehicleType.car);
        vehicleDetail.registrationDate = cursor.getString(VehicleDetailField.registrationdate);
        return vehicleDetail;
    }
}
