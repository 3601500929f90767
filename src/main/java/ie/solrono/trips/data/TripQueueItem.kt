/*
 * Bundles trip data with a location fix and an optional journey end reason, which defaults to
 * null.
 */
package ie.solrono.trips.data

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.trips.JourneyEndReason

data class TripQueueItem(
        var tripData: TripData,
        var locationInfo: LocationInfo,
        var journeyEndReason: JourneyEndReason? = null)
