/*
 * Profile reply with a status number, score and user profile, plus BaseResponse status fields.
 */
package ie.solrono.client.models.responses

import ie.solrono.client.models.responses.profile.Score
import ie.solrono.client.models.responses.profile.UserProfile

data class ProfileResponse(
    var status: Int = 0,
    var score: Score? = null,
    var profile: UserProfile? = null
) : BaseResponse()
