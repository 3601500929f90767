package com.obsatro.business.commons.api;

/**
 * Entity holding (synchronized) event information, mapped to a database table.
 */

public class Event implements Identifiable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names of table events
     */
    public enum EventField {
        /* EventField names start with a lowercase letter on purpose, so that it resembles the field name in the
         * database table */
        eventid, msgtime, msgtime_in_ms, eventtime, eventtime_in_ms, objectno, objectuid, msgtext, postext, latitude,
        longitude, restime, restime_in_ms, acktime, acktime_in_ms, eventlevel, alarmlevel, eventlevel_cur,
        resuser, ackuser, latitude_mdeg, longitude_mdeg, driverno
        ;
    }

    public String eventId;

    public String objectNo;

    public String objectUid;

    public String eventTime;

    public Long eventTimeInMs;

    public String msgTime;
    
    public Long msgTimeInMs;

    public String msgText;

    public String posText;

    public EventLevelType eventLevel;

    public EventLevelType eventLevelCur;

    public String alarmLevel;

    public String restTime;

    public Long restTimeInMs;

    public String ackTime;

    public Long ackTimeInMs;

    public GeoPoint position;

    public String resUser;

    public String ackUser;

    public String driverNo;


    @Override
    public String getId() {
        return objectUid + "_" + eventTimeInMs;
    }
    
}
