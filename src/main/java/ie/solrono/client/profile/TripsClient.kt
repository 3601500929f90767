/*
 * Builds Retrofit calls that fetch recent trips or one trip, reading the user's dan and imei
 * values from UserPref_ and, for the list, the trip count from TripPref_. clientManager and
 * context must be assigned first, or the lateinit reads throw.
 */
package ie.solrono.client.profile

import android.content.Context
import ie.solrono.client.manager.ClientManager
import ie.solrono.client.models.responses.MultiTripResponse
import ie.solrono.client.models.responses.SingleTripResponse
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_
import retrofit2.Call

open class TripsClient {

    internal lateinit var clientManager: ClientManager

    internal lateinit var user: UserPref_

    protected lateinit var context: Context

    internal lateinit var tripPref: TripPref_

    /**
     * The Call is returned without being run, so the caller chooses whether to execute or enqueue
     * it.
     */
    fun multiTripRequest(): Call<MultiTripResponse> {
        user = UserPref_(context)
        tripPref = TripPref_(context)
        return clientManager.solronoClient().getTripsInfo(user.dan().get(), user.imei().get(), tripPref.numberOfTripsToRequest().get())
    }

    fun tripRequest(startEventId: String): Call<SingleTripResponse> {
        user = UserPref_(context)
        return clientManager.solronoClient().getTripInfo(user.dan().get(), user.imei().get(), startEventId)
    }

}
