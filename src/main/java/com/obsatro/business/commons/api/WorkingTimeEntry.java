/*
 * Holds one working-time interval of a driver as public fields, filled by WorkingTimeEntryMapper
 * from columns named by the nested WorkingTimeEntryField constants. Start and end each carry a
 * text time plus milliseconds, an odometer, an address number, a position text and a GeoPoint.
 */
package com.obsatro.business.commons.api;

public class WorkingTimeEntry implements Identifiable {

    private static final long serialVersionUID = 1L;

    public String driverUId;
    public String driverName;
    public String driverNo;
    public String objectNo;
    public String objectName;
    public String objectUId;
    public String objectLicensePlateNo;
    public String endObjectNo;
    public String endObjectName;
    public String endObjectUId;
    public DriverRole role;
    public WorkState workState;
    public String startTime;
    public Long startTimeInMs;
    public String startAddressNo;
    public Long startOdometer;
    public String startPositionText;
    public GeoPoint startPos;
    public String endTime;
    public Long endTimeInMs;
    public String endAddressNo;
    public String endPositionText;
    public Long endOdometer;
    public GeoPoint endPos;
    public String externalDeviceTimeOffset;
    public boolean sync;
    public boolean pending;
    

    /**
     * Combines driver uid and start milliseconds, e.g. "d7_1500000000000"; a null part appears as
     * the text "null".
     */
    @Override
    public String getId() {
        return driverUId + "_" + this.startTimeInMs;
    }

    /**
     * Constant names serve as the field keys passed to the cursor mapper; each latitude/longitude
     * pair is read together into one GeoPoint.
     */
    public enum WorkingTimeEntryField {
        driverno,
        drivername,
        driveruid,
        role,
        workstate,
        objectno,
        objectname,
        objectuid,
        object_licenseplateno,
        end_objectno,
        end_objectname,
        end_objectuid,
        start_time,
        start_time_in_ms,
        start_odometer,
        start_postext,
        start_addrno,
        start_latitude,
        start_longitude,
        end_time,
        end_time_in_ms,
        end_odometer,
        end_postext,
        end_addrno,
        end_latitude,
        end_longitude,
        externaldevicetimeoffset,
        sync,
        pending,
    }

}
