/*
 * Pairs a user's info with a journey count, both marked for Gson; the count defaults to zero.
 */
package ie.solrono.client.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserTripsInfo(
    @Expose
    var userInfo: UserInfo? = null,

    @SerializedName("numberOfJourneys")
    @Expose
    var numberOfJourneys: Int = 0
)
