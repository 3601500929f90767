/*
 * Copies one cursor row into a VehicleFeature field by field. The uid, number and feature name are
 * read as strings, and both volume columns are read through getInt.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.VehicleFeature.VehicleFeatureField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class VehicleFeatureMapper implements EntityMapper<VehicleFeature>
{
    @Override
    public VehicleFeature mapFrom(AbstractCursorMapper cursor)
    {
        VehicleFeature vehicleFeature = new VehicleFeature();
        // Each column goes to the field of the matching name, so objectno fills objectNo and
        // volume_used fills volumeUsed.
        vehicleFeature.objectUid = cursor.getString(VehicleFeatureField.objectuid);
        vehicleFeature.objectNo = cursor.getString(VehicleFeatureField.objectno);
        vehicleFeature.feature = cursor.getString(VehicleFeatureField.feature);
        vehicleFeature.volumeMax = cursor.getInt(VehicleFeatureField.volume_max);
        vehicleFeature.volumeUsed = cursor.getInt(VehicleFeatureField.volume_used);

        return vehicleFeature;
    }

}
