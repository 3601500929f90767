package com.obsatro.business.ubi.commons.api;

/**
 * Boxed fields stay null when no value was supplied, where primitives would read as zero.
 */
public class CrashDetectedDatagram {

    /** The odometer. */
    public Long odometer;

    /** Time of the event. */
    public Long eventTime;

    public Integer acceleration;

    public Integer accelerationDirection;

    /** OBD vehicle speed. */
    public Integer vehicleSpeed;

    /** OBD engine RPM. */
    public Integer engineRpm;

    /** OBD throttle position. */
    public Integer throttlePosition;

    /** OBD engine load value. */
    public Integer engineLoad;
}
