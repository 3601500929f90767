/*
 * Immutable coordinate that keeps latitude and longitude both as degrees and as integer
 * micro-degrees, with the degree strings built once. Each constructor derives the other form
 * through a factor of one million. Equality and hashing use only the micro-degree values, so
 * points built in different ways are equal when their truncated micro-degrees match.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

/**
 * GpsPoint for coordinates
 */

public class GeoPoint implements Serializable {


    /**
     * One degree is 1e6 micro-degrees; for example 48123456 micro-degrees becomes 48.123456
     * degrees.
     */
    private static final double DEGREE_FACTOR = 1e6;
    private static final long serialVersionUID = 1L;

    private final double latInDegree;

    private final double lonInDegree;

    private final int latInMicroDegree;

    private final int lonInMicroDegree;

    private final String latInDegreeString;
    private final String lonInDegreeString;

    public GeoPoint(int latInMicroDegree, int lonInMicroDegree) {
        this.latInMicroDegree = latInMicroDegree;
        this.lonInMicroDegree = lonInMicroDegree;
        this.latInDegree = latInMicroDegree / DEGREE_FACTOR;
        this.lonInDegree = lonInMicroDegree / DEGREE_FACTOR;
        this.latInDegreeString = "" + latInDegree;
        this.lonInDegreeString = "" + lonInDegree;
    }

    public GeoPoint(double latInDegree, double lonInDegree) {
        this.latInDegree = latInDegree;
        this.lonInDegree = lonInDegree;
        // The cast truncates toward zero, so 48.1234567 degrees becomes 48123456 micro-degrees and
        // the remaining fraction is ignored by equals and hashCode.
        this.latInMicroDegree = (int) (this.latInDegree * DEGREE_FACTOR);
        this.lonInMicroDegree = (int) (this.lonInDegree * DEGREE_FACTOR);
        // The strings hold the degree values as passed in, not values rebuilt from the
        // micro-degrees.
        this.latInDegreeString = "" + latInDegree;
        this.lonInDegreeString = "" + lonInDegree;
    }

    public int getLonInMicroDegree() {
        return this.lonInMicroDegree;
    }

    public int getLatInMicroDegree() {
        return this.latInMicroDegree;
    }

    public double getLatInDegree() {
        return this.latInDegree;
    }

    public double getLonInDegree() {
        return this.lonInDegree;
    }

    public String getLatInDegreeString() {
        return this.latInDegreeString;
    }

    public String getLonInDegreeString() {
        return this.lonInDegreeString;
    }

    @Override
    public String toString() {
        return this.latInDegreeString + ":" + this.lonInDegreeString;
    }

    public static GeoPoint createFrom(String latInMicroDegree, String lonInMicroDegree) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric input; both
        // arguments are micro-degree strings.
        int microDegreeLat = Integer.parseInt(latInMicroDegree);
        int microDegreeLon = Integer.parseInt(lonInMicroDegree);
        return new GeoPoint(microDegreeLat, microDegreeLon);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeding with 31 plus latitude, then multiplying by 31 and adding longitude, mixes both
        // values; for example lat 1 and lon 2 give 31 * 32 + 2 = 994.
        int result = prime + latInMicroDegree;
        result = prime * result + lonInMicroDegree;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain GeoPoint.
        if (getClass() != obj.getClass()) {
            return false;
        }

        GeoPoint other = (GeoPoint) obj;
        if (latInMicroDegree != other.latInMicroDegree) {
            return false;
        }
        if (lonInMicroDegree != other.lonInMicroDegree) {
            return false;
        }
        return true;
    }

}
