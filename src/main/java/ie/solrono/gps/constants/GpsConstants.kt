/*
 * Tuning values for GPS filtering and update requests; where they are used here, distances are
 * metres, times milliseconds and speeds km/h.
 */
package ie.solrono.gps.constants

object GpsConstants {

    val MIN_GPS_FIX_TIME_IN_MS = (15 * 1000).toLong()
    val DISTANCE_LIMIT = 10L

    val SPEED_LIMIT = 250L

    val HORIZONTAL_ACCURACY = 100L

    val LOCATION_INTERVAL = 1000L

    //meters
    val LOCATION_DISTANCE = 10L

    val MIN_VEHICLE_SPEED_FOR_START = 15L

    val MAX_VEHICLE_SPEED_FOR_END = 5L


}
