/*
 * Journey totals and rating; the numeric fields default to zero and the text fields to null.
 */
package ie.solrono.client.models.responses.trip

data class JourneySummary (
	val ratingColour: Int = 0,
	val distanceInKm: Double = 0.0,
	val durationInSeconds: Int = 0,
	val distanceAdjustment: String? = null,
	val rating: String? = null
)
