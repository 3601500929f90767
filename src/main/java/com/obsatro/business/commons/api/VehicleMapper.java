/*
 * Turns one cursor row into a Vehicle. It normalises the deleted flag, pairs the two coordinate
 * columns into one position and reads the trip mode as a LogbookMode.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class VehicleMapper implements EntityMapper<Vehicle>
{
    @Override
    public Vehicle mapFrom(AbstractCursorMapper cursor)
    {
        Vehicle vehicle = new Vehicle();

        // A null deleted column counts as not deleted, so the deleted field never stays null.
        if(cursor.isNull(Vehicle.VehicleField.deleted)) {
            vehicle.deleted = false;
        }
        else {
            // Any non-zero value, such as 2, means deleted; only 0 means not deleted.
            vehicle.deleted = (cursor.getInt(Vehicle.VehicleField.deleted) == 0) ? false : true;
        }

        vehicle.driverName = cursor.getString(Vehicle.VehicleField.drivername);
        // The driver column fills driverNo, the number that getDriverNoAndName places before the
        // name.
        vehicle.driverNo = cursor.getString(Vehicle.VehicleField.driver);
        vehicle.driverTelMobile = cursor.getString(Vehicle.VehicleField.drivertelmobile);

        vehicle.objectName = cursor.getString(Vehicle.VehicleField.objectname);
        vehicle.objectNo = cursor.getString(Vehicle.VehicleField.objectno);
        vehicle.objectUid = cursor.getString(Vehicle.VehicleField.objectuid);
        vehicle.odometer = cursor.getLong(Vehicle.VehicleField.odometer);
        vehicle.position = cursor.getGeoPoint(Vehicle.VehicleField.latitude_mdeg, Vehicle.VehicleField.longitude_mdeg);
        vehicle.positionText = cursor.getString(Vehicle.VehicleField.postext);
        // tripmode is looked up by id, with LogbookMode.UNKNOWN passed along.
        vehicle.logbookMode = cursor.getEnumById(Vehicle.VehicleField.tripmode, LogbookMode.UNKNOWN);
        return vehicle;
    }
}
