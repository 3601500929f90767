/*
 * Pairs a user identity with an event id, a reason and a reasonOther string. Gson writes each
 * exposed field under the name given.
 */
package ie.solrono.client.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TripReasonInfo(
        @Expose
        var userInfo: UserInfo? = null,
        @Expose
        @SerializedName("eventId")
        var eventId: String? = null,
        @Expose
        @SerializedName("reasonOther")
        var reasonOther: String? = null,
        @Expose
        @SerializedName("reason")
        var reason: String? = null
)
