/*
 * Declares no members; whatever it carries comes from BaseResponse alone.
 */
package ie.solrono.client.models.responses

class TripReasonResponse : BaseResponse()
