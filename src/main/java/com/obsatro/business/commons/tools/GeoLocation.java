package com.obsatro.business.commons.tools;

/**
 * A point on a sphere, in radians, that can give the bounding box of a circle around it.
 */
public class GeoLocation {

    private static final double MIN_LAT = -Math.PI / 2;
    private static final double MAX_LAT = Math.PI / 2;
    private static final double MIN_LON = -Math.PI;
    private static final double MAX_LON = Math.PI;

    private final double latRad;
    private final double lonRad;

    private GeoLocation(double latRad, double lonRad) {
        this.latRad = latRad;
        this.lonRad = lonRad;
    }

    public static GeoLocation fromDegrees(double latitude, double longitude) {
        return new GeoLocation(Math.toRadians(latitude), Math.toRadians(longitude));
    }

    public double getLatitudeInDegrees() {
        return Math.toDegrees(latRad);
    }

    public double getLongitudeInDegrees() {
        return Math.toDegrees(lonRad);
    }

    public double getLongitudeInRadians() {
        return lonRad;
    }

    /**
     * Corners of the box enclosing all points within the given distance (same unit as radius).
     *
     * @return [minimum corner, maximum corner]; the minimum longitude is greater than the maximum
     * one when the box crosses the 180th meridian. Near a pole the box spans all longitudes.
     */
    public GeoLocation[] boundingCoordinates(double distance, double radius) {
        double angular = distance / radius;
        double minLat = latRad - angular;
        double maxLat = latRad + angular;
        double minLon;
        double maxLon;
        if (minLat > MIN_LAT && maxLat < MAX_LAT) {
            double deltaLon = Math.asin(Math.sin(angular) / Math.cos(latRad));
            minLon = lonRad - deltaLon;
            if (minLon < MIN_LON) {
                minLon += 2 * Math.PI;
            }
            maxLon = lonRad + deltaLon;
            if (maxLon > MAX_LON) {
                maxLon -= 2 * Math.PI;
            }
        } else {
            minLat = Math.max(minLat, MIN_LAT);
            maxLat = Math.min(maxLat, MAX_LAT);
            minLon = MIN_LON;
            maxLon = MAX_LON;
        }
        return new GeoLocation[]{new GeoLocation(minLat, minLon), new GeoLocation(maxLat, maxLon)};
    }
}
