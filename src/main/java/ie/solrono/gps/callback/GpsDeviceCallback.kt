/*
 * Receiver contract for the GPS layer: filtered location fixes, connection and error events with
 * text reasons, heartbeats, and raw GNSS satellite status with engine start and stop flags.
 */
package ie.solrono.gps.callback

import android.location.GnssStatus

import ie.solrono.common.reporting.gps.LocationInfo

interface GpsDeviceCallback {

    fun onLocationUpdate(locationInfo: LocationInfo)

    fun onLocationServiceConnected()
    fun onLocationServiceConnectionFailed(errorMsg: String)
    fun onLocationServiceDisconnected(reason: String)
    fun onLocationServiceCriticalError(errorMsg: String)
    fun onLocationServiceTimeout(errorMsg: String)

    fun onLocationHeartbeat()

    fun onLocationGnssData(status: GnssStatus)
    fun onLocationGnssStatusUpdate(started: Boolean)
}
