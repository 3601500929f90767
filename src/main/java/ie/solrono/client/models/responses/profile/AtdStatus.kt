/*
 * Holds two nullable integers, active and authorised, both null by default.
 */
package ie.solrono.client.models.responses.profile

data class AtdStatus(
    val active: Int? = null,
    val authorised: Int? = null
)
