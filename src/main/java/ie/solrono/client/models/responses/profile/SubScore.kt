/*
 * Wraps one read-only optional string that stays null when omitted.
 */
package ie.solrono.client.models.responses.profile

data class SubScore(
    val sub_score : String? = null
)
