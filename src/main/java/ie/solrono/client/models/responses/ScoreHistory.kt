/*
 * One history entry: a score, defaulting to zero, with its date kept as text.
 */
package ie.solrono.client.models.responses

data class ScoreHistory(
    val score: Int = 0,
    val date: String? = null
)
