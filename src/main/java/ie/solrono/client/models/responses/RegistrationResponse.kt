/*
 * Registration reply with a company name and user profile, plus BaseResponse status.
 */
package ie.solrono.client.models.responses

import ie.solrono.client.models.responses.profile.UserProfile

class RegistrationResponse(
    var companyName: String? = null,
    var profile: UserProfile? = null
) : BaseResponse()
