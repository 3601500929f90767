/*
 * Date, time, string coordinates and place name for a Journey's start or end.
 */
package ie.solrono.client.models.responses.trip

data class JourneyStage (
	val date: String? = null,
	val time: String? = null,
	val latitude: String? = null,
	val longitude: String? = null,
	val locationName: String? = null
)
