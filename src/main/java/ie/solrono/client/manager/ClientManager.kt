/*
 * Builds Retrofit clients for three service interfaces and reads two stored user preferences, as
 * an AndroidAnnotations bean. The container injects the context and then calls init. A getter used
 * before init has run throws UninitializedPropertyAccessException, because every backing field is
 * lateinit.
 */
package ie.solrono.client.manager

import android.content.Context
import ie.solrono.client.SolronoClient
import ie.solrono.client.RetrofitClientFactory
import ie.solrono.client.TripEventClient
import ie.solrono.client.WeatherClient
import ie.solrono.preferences.UserPref_
import org.androidannotations.annotations.AfterInject
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext

@EBean
open class ClientManager {
    @RootContext
    protected lateinit var context: Context

    protected lateinit var userPref: UserPref_

    private lateinit var solronoClient: SolronoClient
    private lateinit var tripEventClient: TripEventClient
    private lateinit var weatherClient: WeatherClient

    @AfterInject
    fun init() {
        userPref = UserPref_(context)
        // The Solrono and trip event clients both come from getSolronoRetrofit, and the weather
        // client comes from getWeatherRetrofit.
        solronoClient = RetrofitClientFactory.getSolronoRetrofit(context).create(SolronoClient::class.java)
        tripEventClient = RetrofitClientFactory.getSolronoRetrofit(context).create(TripEventClient::class.java)
        weatherClient = RetrofitClientFactory.getWeatherRetrofit(context).create(WeatherClient::class.java)
    }

    fun solronoClient(): SolronoClient {
        return solronoClient
    }

    fun tripEventClient(): TripEventClient {
        return tripEventClient
    }

    fun weatherClient(): WeatherClient {
        return weatherClient
    }

    /**
     * This reads the preference on each call and does not keep a copy from init.
     */
    fun dan(): String {
        return userPref.dan().get()
    }

    fun imei(): String {
        return userPref.imei().get()
    }
}
