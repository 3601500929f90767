/*
 * Holds one recorded position with its time as text and in milliseconds, plus nullable course and
 * speed; the latitude and longitude columns combine into one GeoPoint.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

public class TrackingPoint extends VirtualIdentifiableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TrackingPointField {
        pos_time, pos_time_in_ms, latitude, longitude, speed, course;
    }

    public GeoPoint position;
    public String posTime;
    public long posTimeInMs;
    public Integer course;
    public Integer speed;
}
