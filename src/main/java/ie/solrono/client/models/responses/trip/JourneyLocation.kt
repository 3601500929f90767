/*
 * A timed point whose latitude and longitude are kept as nullable strings.
 */
package ie.solrono.client.models.responses.trip

data class JourneyLocation (
	val date: String? = null,
	val time: String? = null,
	val lat: String? = null,
	val lon: String? = null
)
