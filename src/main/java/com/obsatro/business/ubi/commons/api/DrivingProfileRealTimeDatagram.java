package com.obsatro.business.ubi.commons.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Scalar totals start null; every histogram starts as an empty, non-null instance.
 */
public class DrivingProfileRealTimeDatagram {

    /** Distance traveled. */
    public Integer mileage = null;
    /** Time traveling. */
    public Integer drivingTime = null;
    /** Engine time while the vehicle is not moving. */
    public Integer idleTime = null;
    /** Maximum speed. */
    public Integer maxSpeed = null;
    /** Driving time by speed bands. */
    public DrivingProfileHistogram drivingTimeBySpeed = new DrivingProfileHistogram();
    /** Distance by speed bands. */
    public DrivingProfileHistogram mileageBySpeed = new DrivingProfileHistogram();
    /** Deceleration events by bands. */
    public DrivingProfileHistogram braking = new DrivingProfileHistogram();
    /** Acceleration events by bands. */
    public DrivingProfileHistogram speedUp = new DrivingProfileHistogram();
    /** Left cornering events by bands. */
    public DrivingProfileHistogram corneringLeft = new DrivingProfileHistogram();
    /** Right cornering events by bands. */
    public DrivingProfileHistogram corneringRight = new DrivingProfileHistogram();
    /** Engine RPM by bands. */
    public DrivingProfileHistogram engineRpm = new DrivingProfileHistogram();
    /** Engine load by bands. */
    public DrivingProfileHistogram engineLoad = new DrivingProfileHistogram();

    /**
     * Inner, not static: each histogram holds its enclosing datagram and can only be created
     * through one. maxBand stays null until set; valuesByBands maps integer band keys to Long
     * values.
     */
    public class DrivingProfileHistogram {
        public Integer maxBand;
        public Map<Integer, Long> valuesByBands = new HashMap<Integer, Long>();
    }

}
