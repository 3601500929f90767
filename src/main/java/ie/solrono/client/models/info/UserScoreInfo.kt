/*
 * Wraps a single user identity, sent as the userInfo field.
 */
package ie.solrono.client.models.info

import com.google.gson.annotations.Expose

data class UserScoreInfo (
        @Expose
        var userInfo: UserInfo? = null
)
