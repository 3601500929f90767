package com.obsatro.business.ubi.commons.api;

/**
 * Both fields are boxed and start null until filled in.
 */
public class DeviceStatus {

    /** OBD disconnect counter value. */
    public Integer disconnectCount;

    /** The odometer. */
    public Long odometer;
}
