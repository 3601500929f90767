/*
 * Builds a WorkingTimeEntry from the current row of an AbstractCursorMapper, reading each column
 * by its WorkingTimeEntryField key. Text, long and integer columns are copied as returned, enums
 * are resolved by id, coordinate pairs become GeoPoints and integer flags become booleans with
 * defaults.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class WorkingTimeEntryMapper implements EntityMapper<WorkingTimeEntry> {

    @Override
    public WorkingTimeEntry mapFrom(AbstractCursorMapper cursorMapper) {

        WorkingTimeEntry workingTimeEntry = new WorkingTimeEntry();

        workingTimeEntry.driverNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.driverno);
        workingTimeEntry.driverName = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.drivername);
        workingTimeEntry.driverUId = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.driveruid);
        workingTimeEntry.objectNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.objectno);
        workingTimeEntry.objectName = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.objectname);
        workingTimeEntry.objectUId = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.objectuid);
        workingTimeEntry.objectLicensePlateNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.object_licenseplateno);
        workingTimeEntry.endObjectNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_objectno);
        workingTimeEntry.endObjectName = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_objectname);
        workingTimeEntry.endObjectUId = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_objectuid);
        workingTimeEntry.role = cursorMapper.getEnumById(WorkingTimeEntry.WorkingTimeEntryField.role, DriverRole.class);
        workingTimeEntry.workState = cursorMapper.getEnumById(WorkingTimeEntry.WorkingTimeEntryField.workstate, WorkState.class);
        workingTimeEntry.startTime = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.start_time);
        // startTime must be read first: getTimeInMs takes the start_time_in_ms column and, only
        // when that is null and the text is non-blank, parses startTime as ISO 8601 instead.
        workingTimeEntry.startTimeInMs = cursorMapper.getTimeInMs(WorkingTimeEntry.WorkingTimeEntryField.start_time_in_ms, workingTimeEntry.startTime);
        workingTimeEntry.startAddressNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.start_addrno);
        workingTimeEntry.startOdometer = cursorMapper.getLong(WorkingTimeEntry.WorkingTimeEntryField.start_odometer);
        workingTimeEntry.startPositionText = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.start_postext);
        // getGeoPoint reads both coordinates as integers and returns null unless both are present,
        // so a row with only a latitude gives no start position.
        workingTimeEntry.startPos = cursorMapper.getGeoPoint(WorkingTimeEntry.WorkingTimeEntryField.start_latitude, WorkingTimeEntry.WorkingTimeEntryField.start_longitude);
        workingTimeEntry.endTime = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_time);
        // Same fallback for the end: a null end_time_in_ms with endTime text yields the parsed end
        // time, and with both missing endTimeInMs stays null.
        workingTimeEntry.endTimeInMs = cursorMapper.getTimeInMs(WorkingTimeEntry.WorkingTimeEntryField.end_time_in_ms, workingTimeEntry.endTime);
        workingTimeEntry.endAddressNo = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_addrno);
        workingTimeEntry.endOdometer = cursorMapper.getLong(WorkingTimeEntry.WorkingTimeEntryField.end_odometer);
        workingTimeEntry.endPositionText = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.end_postext);
        workingTimeEntry.endPos = cursorMapper.getGeoPoint(WorkingTimeEntry.WorkingTimeEntryField.end_latitude, WorkingTimeEntry.WorkingTimeEntryField.end_longitude);
        workingTimeEntry.externalDeviceTimeOffset = cursorMapper.getString(WorkingTimeEntry.WorkingTimeEntryField.externaldevicetimeoffset);
        Boolean isPending = cursorMapper.getBoolean(WorkingTimeEntry.WorkingTimeEntryField.pending);
        // getBoolean maps any non-zero integer to true, 0 to false and a null column to null; a
        // null pending column is treated as not pending.
        workingTimeEntry.pending = isPending == null ? false : isPending;
        Boolean isSync = cursorMapper.getBoolean(WorkingTimeEntry.WorkingTimeEntryField.sync);
        // The sync default is the opposite: a null sync column counts as already synced.
        workingTimeEntry.sync = isSync == null ? true : isSync;

        return workingTimeEntry;
    }
}
