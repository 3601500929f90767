/*
 * Carries registration data: the user identity, app version, odometer reading and registration
 * time.
 */
package ie.solrono.client.models.info

data class RegistrationUserInfo(
        private val userInfo: UserInfo? = null,
        private val app_version: String? = null,
        private val odometer: String? = null,
        private val registerDateTime: String? = null
)
