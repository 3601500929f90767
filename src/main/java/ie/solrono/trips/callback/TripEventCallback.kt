/*
 * Contract through which a listener receives each trip event as TripData.
 */
package ie.solrono.trips.callback

import ie.solrono.common.reporting.data.TripData

interface TripEventCallback {
    fun onTripEvent(tripEvent: TripData)
}
