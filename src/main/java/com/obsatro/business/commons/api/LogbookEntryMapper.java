/*
 * Builds a LogbookEntry from the current row of an AbstractCursorMapper, reading every column
 * listed in LogbookEntryField into the matching public field. Some derived values depend on fields
 * read earlier in the same call, so the order of a few assignments matters. The cached address
 * label in LogbookEntry is not set here; it is computed from the four end address fields on its
 * first request.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.LogbookEntry.LogbookEntryField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class LogbookEntryMapper implements EntityMapper<LogbookEntry> {

    @Override
    public LogbookEntry mapFrom(AbstractCursorMapper mapper) {
        LogbookEntry entity = new LogbookEntry();

        entity.tripId = mapper.getString(LogbookEntryField.tripid);
        entity.purpose = mapper.getString(LogbookEntryField.logpurpose);
        entity.contact = mapper.getString(LogbookEntryField.logcontact);
        // Each position comes from two columns, latitude and longitude, which getGeoPoint combines
        // into one GeoPoint.
        entity.startPos = mapper.getGeoPoint(LogbookEntryField.start_latitude, LogbookEntryField.start_longitude);
        entity.driverNo = mapper.getString(LogbookEntryField.driverno);

        entity.endTime = mapper.getString(LogbookEntryField.end_time);
        // Order matters in this group: endTime feeds getTimeInMs, and the resulting endTimeInMs
        // feeds getDayTimeInMs on the next line; reordering would hand those calls null.
        entity.endTimeInMs = mapper.getTimeInMs(LogbookEntryField.end_time_in_ms, entity.endTime);
        entity.endDayTimeInMs = mapper.getDayTimeInMs(LogbookEntryField.end_day_time_in_ms, entity.endTimeInMs);

        entity.logbookMode = mapper.getEnumById(LogbookEntryField.logflag, LogbookMode.class);
        entity.objectNo = mapper.getString(LogbookEntryField.objectno);
        entity.objectName = mapper.getString(LogbookEntryField.objectname);
        entity.objectUid = mapper.getString(LogbookEntryField.objectuid);

        entity.comment = mapper.getString(LogbookEntryField.logcomment);
        entity.startAddressNo = mapper.getString(LogbookEntryField.start_addrno);
        entity.startOdometer = mapper.getLong(LogbookEntryField.start_odometer);
        entity.startPositionText = mapper.getString(LogbookEntryField.start_postext);
        entity.startTime = mapper.getString(LogbookEntryField.start_time);
        // startTime is assigned on the line above for the same reason, since its string is passed
        // along with the millisecond column.
        entity.startTimeInMs = mapper.getTimeInMs(LogbookEntryField.start_time_in_ms, entity.startTime);
        entity.endAddressNo = mapper.getString(LogbookEntryField.end_addrno);
        entity.endOdometer = mapper.getLong(LogbookEntryField.end_odometer);
        entity.endPositionText = mapper.getString(LogbookEntryField.end_postext);
        entity.endPos = mapper.getGeoPoint(LogbookEntryField.end_latitude, LogbookEntryField.end_longitude);
        entity.endAddressName1 = mapper.getString(LogbookEntryField.end_addrname1);
        entity.endAddressName2 = mapper.getString(LogbookEntryField.end_addrname2);
        entity.endAddressName3 = mapper.getString(LogbookEntryField.end_addrname3);
        entity.endAddressContactName = mapper.getString(LogbookEntryField.end_addrcontact);
        entity.distance = mapper.getLong(LogbookEntryField.distance);
        entity.driverName = mapper.getString(LogbookEntryField.drivername);
        entity.modifiedBy = mapper.getString(LogbookEntryField.modifiedby);
        entity.modifiedOn = mapper.getString(LogbookEntryField.modifiedon);
        // Likewise modifiedOn must be read before this call; the resulting modifiedOnInMs is what
        // LogbookEntry.isConfirmed tests.
        entity.modifiedOnInMs = mapper.getTimeInMs(LogbookEntryField.modifiedon_in_ms, entity.modifiedOn);

        // Speed and CO2 go through getInt and fuel usage through getDouble, matching the Integer
        // and Double field types.
        entity.averageSpeed = mapper.getInt(LogbookEntryField.avg_speed);
        entity.maxSpeed = mapper.getInt(LogbookEntryField.max_speed);
        entity.fuelUsage = mapper.getDouble(LogbookEntryField.fuel_usage);
        entity.co2 = mapper.getInt(LogbookEntryField.co2);
   
        return entity;
    }
}
