/*
 * Declares a single Retrofit GET. Retrofit appends each argument as a URL query parameter to
 * WWO_PREMIUM_API_ENDPOINT and parses the body into a WeatherResponse.
 */
package ie.solrono.client

import ie.solrono.client.models.responses.WeatherResponse
import ie.solrono.client.urls.WeatherUrls
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The weather service's current-conditions lookup; q is "lat,lon".
 */
interface WeatherClient {

    @GET(WeatherUrls.WWO_PREMIUM_API_ENDPOINT)
    fun getWeatherEvent(@Query("format") format: String, @Query("fx") forecast: String, @Query("key") key: String,
                        @Query("q") query: String, @Query("num_of_days") numOfDays: Int,
                        @Query("mca") monthlyClimateAverage: String): Call<WeatherResponse>

    companion object {
        const val PREMIUM_API_KEY = "YOUR_WWO_API_KEY"
    }
}
