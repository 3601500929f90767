/*
 * Filters raw GPS fixes before they reach the GpsDeviceCallback. A fix is dropped when it has no
 * accuracy or its accuracy is worse than 100 m. The first fix kept becomes the baseline and sends
 * only a heartbeat. After that, moves under 10 m send only a heartbeat, and reported speeds of 250
 * km/h or more are dropped. Any other fix advances the baseline and sends a LocationInfo followed
 * by a heartbeat. GNSS events are passed straight through.
 */
package ie.solrono.gps.manager

import android.location.GnssStatus
import android.location.Location
import android.os.Bundle

import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.callback.GpsDeviceCallback
import ie.solrono.gps.constants.GpsConstants

import kotlin.math.abs

/**
 * Implementation of the Location Listener class that receives and forwards gps location updates
 */



class LocationListener(provider: String, private val gpsDeviceCallback: GpsDeviceCallback) : android.location.LocationListener {


    /**
     * Baseline that distance is measured from. It starts as an empty Location with 0/0
     * coordinates, which onLocationChanged treats as no fix yet.
     */
    private var mLastLocation: Location
    /**
     * Wall-clock ms of the last kept fix; it stays 0 until the first fix arrives.
     */
    var mLastLocationUpdate: Long = 0

    /**
     * Registered separately from this listener by GpsLocationManager. Time to first fix is only
     * logged, not forwarded.
     */
    val gnssStatusCallback = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            gpsDeviceCallback.onLocationGnssData(status)
        }

        override fun onStarted() {
            logger.info("GNSS Started")
            gpsDeviceCallback.onLocationGnssStatusUpdate(true)

        }

        override fun onStopped() {
            logger.info("GNSS Stopped")
            gpsDeviceCallback.onLocationGnssStatusUpdate(false)
        }

        override fun onFirstFix(ttff: Int) {
            logger.info("Time to First Fix: $ttff")
        }
    }

    /**
     * Constructor
     * @param provider String value representing the current location provider
     */
    init {
        mLastLocation = Location(provider)
    }

    /**
     * Method called by the Android framework when the current location has changed.
     *
     * @param location   the new location as a parameter from the location provider
     */
    override fun onLocationChanged(location: Location) {
        logger.info("onLocationChanged: $location")

        val isLocationAvailable = isLocationAvailable(location)

        if (!isLocationAvailable) {
            logger.info("Failed location available check")
            return
        }

        val mCurrentDate = System.currentTimeMillis()

        // A last location at 0/0 means no previous fix has been stored yet
        if (mLastLocation.longitude != 0.0 && mLastLocation.latitude != 0.0) {

            // Reached only when both baseline coordinates are non-zero, so a stored fix lying
            // exactly on latitude 0 or longitude 0 is handled as if there were no baseline.
            val locationDiffMetres = calcDistanceInMeters(location, mLastLocation)
            // The baseline is not advanced here, so slow movement adds up. For example, three 4 m
            // steps in a straight line measure 4, 8 and then 12 m, and the third step passes.
            if (locationDiffMetres < GpsConstants.DISTANCE_LIMIT) {

                logger.info("Distance change is small: "+locationDiffMetres)
                /**
                 * Ignoring location update due to change being below the distance limit,
                 * only a heartbeat is sent
                 */
                gpsDeviceCallback.onLocationHeartbeat()

                return
            }

            // Measured from the last kept fix, because ignored fixes leave mLastLocationUpdate
            // unchanged.
            val timeDiff = mCurrentDate - mLastLocationUpdate

            val speedKmHr = convertMetersPerSecToKmPerHr(location.speed)



            // For example, 70 m/s becomes 252 km/h. That reaches 250, so the fix is dropped with
            // no heartbeat and no change to the baseline.
            if(speedKmHr>=GpsConstants.SPEED_LIMIT) {

                logger.info("GpsLocationManager is ignoring location update as the speed would be above 300km/h at Lat: " + location.latitude + ", Long: " + location.longitude)
                return
            }

            mLastLocation = location
            mLastLocationUpdate = mCurrentDate

            // A missing bearing and a bearing of exactly 0 both give -1.
            val directionInDegrees: Int = if (location.hasBearing() && (location.bearing > 0)) {
                location.bearing.toInt()
            } else {
                -1
            }


            // isLocationAvailable is always true here, because fixes that are not available
            // returned earlier.
            gpsDeviceCallback.onLocationUpdate(
                LocationInfo(
                    location.latitude,
                    location.longitude,
                    speedKmHr,
                    locationDiffMetres,
                    isLocationAvailable,
                    timeDiff,
                    directionInDegrees
                )
            )

            gpsDeviceCallback.onLocationHeartbeat()
            return
        }


        // The first kept fix only becomes the baseline; no LocationInfo is sent for it.
        mLastLocation = location
        mLastLocationUpdate = mCurrentDate


        /**
         * Heartbeat for the first stored location
         */
        gpsDeviceCallback.onLocationHeartbeat()

        logger.info("setting first location: Long: ${location.longitude}, Lat.: ${location.latitude}")


    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        logger.info("onStatusChanged: $provider $status $extras")
    }

    override fun onProviderEnabled(provider: String) {
        logger.info("onProviderEnabled: $provider")
    }

    override fun onProviderDisabled(provider: String) {
        logger.info("onProviderDisabled: $provider")
    }

    companion object {
        private val logger = LoggerFactory.getLogger(GpsLocationManager::class.java)

        /**
         * Truncates toward zero, so 9.9 m becomes 9 and still counts as under the 10 m limit.
         */
        fun calcDistanceInMeters(locationA: Location, locationB: Location): Long {
            val distA = locationA.distanceTo(locationB)

            return abs(distA).toLong()

        }

        /**
         * Exactly 100 m accuracy passes. A null location, or one without accuracy, fails.
         */
        fun isLocationAvailable(location: Location?): Boolean {
            if (location != null &&
                location.hasAccuracy() &&
                !(location.accuracy > GpsConstants.HORIZONTAL_ACCURACY)
            ) {
                logger.debug("isLocationAvailable: true")
                return true
            } else {
                logger.debug("isLocationAvailable: false")
                return false
            }
        }

        /**
         * Multiplies by 3.6 (3600 s per 1000 m), so 10 m/s gives 36 km/h.
         */
        fun convertMetersPerSecToKmPerHr(metersPerSecond: Float): Float {
            return (metersPerSecond * 3.6f)
        }
    }
}
