/*
 * Holds one trip's events and locations with an event count; both lists stay null until filled.
 */
package ie.solrono.client.models.responses

import ie.solrono.client.models.responses.trip.JourneyEvent
import ie.solrono.client.models.responses.trip.JourneyLocation

data class SingleTripResponse(
    var numberOfEvents: Int = 0,
    var events: ArrayList<JourneyEvent>? = null,
    var locations: ArrayList<JourneyLocation>? = null
): BaseResponse()
