/*
 * Subscriber contract for location fixes, heartbeats and GNSS status, which GpsManager passes to
 * each registered listener.
 */
package ie.solrono.gps.callback

import android.location.GnssStatus

import ie.solrono.common.reporting.gps.LocationInfo

interface GpsLocationEventListener {

    fun onLocationEvent(locationInfo: LocationInfo)

    fun onLocationHeartbeat()

    fun onLocationGnssData(status: GnssStatus)
    fun onLocationGnssStatusUpdate(started: Boolean)
}
