package ie.solrono.gps.manager

import android.content.Context
import android.location.GnssStatus

import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.callback.GpsDeviceCallback
import ie.solrono.gps.callback.GpsLocationEventListener

import java.util.Date
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Fans GPS callbacks out to the registered listeners. context must be set before init is called.
 */
open class GpsManager :
    GpsDeviceCallback {

    /**
     * CopyOnWriteArraySet keeps registration order and ignores a listener registered twice. Adding or
     * removing a listener while this set is being iterated is safe; iteration sees a snapshot.
     */
    private val locationEventListeners: MutableSet<GpsLocationEventListener> = CopyOnWriteArraySet()
    internal lateinit var context: Context

    // Latest location update received from the gps
    var currentLocation: LocationInfo? = null
    var rawLastLocationUpdate: LocationInfo? = null

    var timeMsLastLocationUpdate: Long = 0

    var locationUpdatesActive = false


    /**
     * Works only while no shared GpsLocationManager exists. createSharedInstance throws on a
     * second call, so calling init twice fails.
     */
    fun init() {

        logger.info("Creating a new GPS location manager")

        GpsLocationManager.createSharedInstance(context)

    }

    /**
     * The flag turns repeated start calls into no-ops, so the location manager's listener and
     * thread are not replaced.
     */
    fun start() {

        if (!locationUpdatesActive) {
            GpsLocationManager.instance.startLocationUpdates(this)
            locationUpdatesActive = true
            logger.info("Starting location updates")
        } else {
            logger.info("Location updates already started")
        }

    }

    fun stop() {


        if (locationUpdatesActive) {


            /**
             * Calling stop on the manager will unregister for updates
             */
            logger.info("Stopping the gps manager")
            GpsLocationManager.instance.stopLocationUpdates()

            // Only currentLocation is cleared; rawLastLocationUpdate and timeMsLastLocationUpdate
            // keep their last values.
            currentLocation = null
            locationUpdatesActive = false
        } else {
            logger.info("Location updates already inactive")
        }

    }

    /**
     * This is the callback from the Gps layer for when a connection has been made to the GPS module
     */
    override fun onLocationServiceConnected() {
        logger.info("Gps is connected")
    }

    override fun onLocationServiceConnectionFailed(errorMsg: String) {
        logger.error("Gps connection failed:$errorMsg")
    }

    override fun onLocationServiceDisconnected(reason: String) {
        logger.info("Device disconnected: $reason")
    }

    override fun onLocationServiceCriticalError(errorMsg: String) {
        logger.error("Critical error for gps: $errorMsg")
    }

    override fun onLocationServiceTimeout(errorMsg: String) {
        logger.warn("Gps has timed out: $errorMsg")
    }

    /**
     * This is the callback from the GPS layer for when a new location update is received
     */
    override fun onLocationUpdate(locationInfo: LocationInfo) {
        // The raw update and its timestamp are recorded even for unavailable fixes.
        // currentLocation and the listeners receive only available ones.
        val theDate = Date()
        rawLastLocationUpdate = locationInfo
        timeMsLastLocationUpdate = theDate.time
        if (locationInfo.locationAvailable) {


            currentLocation = locationInfo
            for (listener in locationEventListeners) {
                logger.info("Updating gps location")
                listener.onLocationEvent(locationInfo)
            }
        } else {
            logger.info("Failed to get valid gps")
        }
    }

    override fun onLocationHeartbeat() {
        for (listener in locationEventListeners) {
            logger.info("Valid location update record")
            listener.onLocationHeartbeat()
        }
    }

    override fun onLocationGnssData(status: GnssStatus) {
        for (listener in locationEventListeners) {
            listener.onLocationGnssData(status)
        }
    }

    override fun onLocationGnssStatusUpdate(started: Boolean) {
        for (listener in locationEventListeners) {
            listener.onLocationGnssStatusUpdate(started)
        }
    }

    fun registerLocationEventListener(gpsLocationEventListener: GpsLocationEventListener) {
        locationEventListeners.add(gpsLocationEventListener)
    }

    fun removeLocationEventListener(gpsLocationEventListener: GpsLocationEventListener) {
        locationEventListeners.remove(gpsLocationEventListener)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(GpsManager::class.java)
    }
}
