/*
 * Model of one located, timed trip event; eventType is read from the JSON key event_type and
 * defaults to 0.
 */
package ie.solrono.client.models.responses.trip

import com.google.gson.annotations.SerializedName

data class JourneyEvent (
	val date: String? = null,
	val time: String? = null,
	val lat: String? = null,
	val lon: String? = null,
	val magnitude: String? = null,
	@SerializedName("event_type") val eventType: Int = 0
)
