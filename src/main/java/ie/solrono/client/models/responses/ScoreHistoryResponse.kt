/*
 * Score history reply: requested and returned day counts with nullable score entries.
 */
package ie.solrono.client.models.responses

data class ScoreHistoryResponse(
    val numberOfDaysRequested: Int = 0,
    val numberOfDaysReturned: Int = 0,
    val scores: List<ScoreHistory>? = null
) : BaseResponse()
