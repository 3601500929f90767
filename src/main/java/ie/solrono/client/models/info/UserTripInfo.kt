/*
 * Pairs a user identity with a trip's startEventId; both fields default to null.
 */
package ie.solrono.client.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserTripInfo(
        @Expose
        var userInfo: UserInfo? = null,
        @Expose
        @SerializedName("startEventId")
        var startEventId: String? = null
)
