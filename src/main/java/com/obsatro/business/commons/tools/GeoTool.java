/*
 * Provides geographic helpers on GeoPoint coordinates: a latitude/longitude box around a position,
 * a heading between two points, and reading a position from a GenericDataEntity. The box comes
 * from GeoLocation.boundingCoordinates and is wrapped in GeoPointBounds. Its encloses test
 * compares micro-degree integers and switches to an either-side longitude test when the box
 * crosses the 180th meridian.
 */
package com.obsatro.business.commons.tools;

import com.obsatro.business.commons.api.GenericDataEntity;
import com.obsatro.business.commons.api.GeoPoint;

public class GeoTool {
    private static final int EARTH_RADIUS_IN_METER = 6371010;

    public static GeoPointBounds getBoundingCoordinates(GeoPoint currentPosition, int radiusInMeter) {
        GeoLocation loc = GeoLocation.fromDegrees(
                currentPosition.getLatInDegree(), currentPosition.getLonInDegree());
        GeoLocation[] bounds = loc.boundingCoordinates(radiusInMeter, EARTH_RADIUS_IN_METER);
        GeoPointBounds geoPointBounds = new GeoPointBounds(bounds);
        return geoPointBounds;
    }

    public static int calculateDirection(GeoPoint startPoint, GeoPoint endPoint) {
        int deltaLat = endPoint.getLatInMicroDegree() - startPoint.getLatInMicroDegree();
        int deltaLon = endPoint.getLonInMicroDegree() - startPoint.getLonInMicroDegree();
        // atan2 takes the longitude delta first, so 0 means north and 90 means east. Example: a
        // point due east gives atan2(d, 0) = 90. The result lies in -180..180, truncated toward
        // zero.
        double angle = Math.atan2(deltaLon, deltaLat);
        int degrees = (int) Math.toDegrees(angle);
        return degrees;
    }

    public static class GeoPointBounds {

        public final GeoPoint bound1;
        public final GeoPoint bound2;
        public final boolean intersectMerdian180;

        public GeoPointBounds(GeoLocation[] bounds) {
            super();
            GeoLocation bound1Loc = bounds[0];
            GeoLocation bound2Loc = bounds[1];
            this.bound1 = new GeoPoint(bound1Loc.getLatitudeInDegrees(), bound1Loc.getLongitudeInDegrees());
            this.bound2 = new GeoPoint(bound2Loc.getLatitudeInDegrees(), bound2Loc.getLongitudeInDegrees());
            // bounds[0] is taken as the low corner and bounds[1] as the high corner. A low
            // longitude numerically above the high one, such as 179 to -179, means the box wraps
            // across longitude 180.
            intersectMerdian180 = bounds[0].getLongitudeInRadians() > bounds[1].getLongitudeInRadians();
        }

        public boolean encloses(GeoPoint point) {
            boolean result = false;
            if (point != null) {
                result = point.getLatInMicroDegree() >= bound1.getLatInMicroDegree()
                        && point.getLatInMicroDegree() <= bound2.getLatInMicroDegree();
                if (result) {
                    if (intersectMerdian180) {
                        // Across the meridian the valid longitudes form two ranges, so matching
                        // either one is enough. With bounds 179 and -179, the value 179.5 passes
                        // the first test and -179.5 passes the second.
                        result = point.getLonInMicroDegree() >= bound1.getLonInMicroDegree()
                                || point.getLonInMicroDegree() <= bound2.getLonInMicroDegree();
                    } else {
                        result = point.getLonInMicroDegree() >= bound1.getLonInMicroDegree()
                                && point.getLonInMicroDegree() <= bound2.getLonInMicroDegree();
                    }
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return "bound1 = " + bound1 + ", bound2 = " + bound2 + ", meridian 180"
                    + (intersectMerdian180 ? " IS " : " NOT ") + "intersected";
        }

    }

    /**
     * Returns null when either stored micro-degree value is missing.
     */
    public static GeoPoint getPosition(GenericDataEntity de, Enum<?> latKey, Enum<?> lonKey) {
        Integer latInMucroDegree = de.getInteger(latKey);
        Integer lonInMucroDegree = de.getInteger(lonKey);
        return (latInMucroDegree != null && lonInMucroDegree != null) ? new GeoPoint(latInMucroDegree,
                lonInMucroDegree) : null;
    }

}
