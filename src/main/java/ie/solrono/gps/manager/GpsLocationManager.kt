/*
 * Owns the platform GPS registration through a single process-wide instance, which is created once
 * and then read through instance. startLocationUpdates builds a LocationListener that forwards to
 * the given callback. It registers that listener and its GNSS status callback on a new background
 * HandlerThread, so the callbacks run on that thread rather than the caller's. stopLocationUpdates
 * removes both registrations and quits the thread. The listener and thread fields are shared by
 * the two calls, so a stop must follow a start.
 */
package ie.solrono.gps.manager

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.HandlerThread

import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.callback.GpsDeviceCallback
import ie.solrono.gps.constants.GpsConstants

class GpsLocationManager(context: Context) {


    // Variable to handle gps location updates
    private val mLocationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var mLocationListener: ie.solrono.gps.manager.LocationListener? = null
    private var handlerThread: HandlerThread? = null


    private var lastGpsWarningtime: Long = 0

    fun startLocationUpdates(gpsDeviceCallback: GpsDeviceCallback) {

        mLocationListener =
            LocationListener(LocationManager.GPS_PROVIDER, gpsDeviceCallback)

        // A thread left from an earlier start is quit before a new one is made.
        if (handlerThread?.isAlive == true) {
            handlerThread?.quit()
        }
        val locationThread = HandlerThread("GpsLocationHandler")
        handlerThread = locationThread
        // The thread must be started before its looper is read below, because getLooper returns
        // null for a thread that is not alive.
        locationThread.start()



        mLocationManager.registerGnssStatusCallback(
            mLocationListener!!.gnssStatusCallback,
            Handler(handlerThread!!.looper)
        )


        // Requests GPS fixes with a 1000 ms minimum interval and a 10 m minimum distance,
        // delivered on the handler thread's looper.
        mLocationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            GpsConstants.LOCATION_INTERVAL,
            GpsConstants.LOCATION_DISTANCE.toFloat(),
            mLocationListener!!,
            handlerThread!!.looper
        )
        logger.info("Registered for location updates")
    }

    fun stopLocationUpdates() {

        logger.info("Stopping Location updates")
        mLocationManager.unregisterGnssStatusCallback(mLocationListener!!.gnssStatusCallback)
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener!!)
        }
        if (handlerThread?.isAlive == true) {
            logger.info("Shutting down handler thread")
            handlerThread?.quit()
        }
        // Cleared so that the next start builds a new listener.
        mLocationListener = null
    }

    companion object {
        private val logger = LoggerFactory.getLogger(GpsLocationManager::class.java)
        /**
         * Singleton private static instance of the class
         */
        private var sInstance: GpsLocationManager? = null

        /**
         * Throws on a second call. instance throws until this has run once.
         */
        fun createSharedInstance(context: Context) {
            if (isInitialized()) {
                throw RuntimeException("GpsLocationManager has already been created")
            }
            sInstance =
                GpsLocationManager(context)
        }

        val instance: GpsLocationManager
            get() {
                if (!isInitialized()) {
                    throw RuntimeException("GpsLocationManager has to be created first")
                }
                return sInstance!!
            }

        private fun isInitialized(): Boolean {
            return sInstance != null
        }
    }
}
