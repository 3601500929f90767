/*
 * A batch of journeys with requested and returned counts and a trip-reason flag, plus BaseResponse
 * status.
 */
package ie.solrono.client.models.responses

import ie.solrono.client.models.responses.trip.Journey

data class MultiTripResponse(
    val numberOfJourneysRequested: Int,
    val numberOfJourneysReturned: Int,
    val tripReasonEnabledFlag: Int,
    val journeys: List<Journey>
    ) : BaseResponse()
