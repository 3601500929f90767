/*
 * Keeps the trip-in-progress flag, trip data and last location as mutable companion fields shared
 * across the process.
 */
package ie.solrono.common.reporting.data

import ie.solrono.common.reporting.gps.LocationInfo

class TripDataProvider {
    companion object {
        var isTripInProgress = false
        var tripData = TripData()
        var locationInfo = LocationInfo(-1.0, -1.0, 0.0f, 0L, false, 0L, -1)
    }
}
