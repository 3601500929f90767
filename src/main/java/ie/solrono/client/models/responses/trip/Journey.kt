/*
 * Response model for one journey, holding its reason fields, start and end stages and summary, all
 * nullable.
 */
package ie.solrono.client.models.responses.trip

data class Journey (
	val startEventId: String? = null,
	val reason: String? = null,
	val reason_code: String? = null,
	val reason_other: String? = null,
	val start: JourneyStage? = null,
	val end: JourneyStage? = null,
	val summary: JourneySummary? = null
)
