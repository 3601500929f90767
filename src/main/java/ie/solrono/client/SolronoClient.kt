/*
 * Retrofit builds a form-encoded POST for each method to its path in SolronoUrls. The returned
 * Call sends nothing until it is executed or enqueued. The response body is parsed by the
 * converter of the Retrofit that created the implementation, e.g. the Gson converter from
 * RetrofitClientFactory.getSolronoRetrofit.
 */
package ie.solrono.client

import ie.solrono.client.models.responses.BaseResponse
import ie.solrono.client.models.responses.CrashEventResponse
import ie.solrono.client.models.responses.MultiTripResponse
import ie.solrono.client.models.responses.ProfileResponse
import ie.solrono.client.models.responses.RegistrationResponse
import ie.solrono.client.models.responses.ScoreHistoryResponse
import ie.solrono.client.models.responses.ScoreResponse
import ie.solrono.client.models.responses.SingleTripResponse
import ie.solrono.client.models.responses.TipsResponse
import ie.solrono.client.models.responses.TripReasonResponse
import ie.solrono.client.urls.SolronoUrls
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app server's driver API. Every request is a form post keyed by the driver's dan and imei.
 */
interface SolronoClient {

    /**
     * Non-String fields such as utcOffset are sent as their toString text, e.g. 3600.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.REGISTER_MOBILE_URL)
    fun registerUser(@Field("dan") dan: String, @Field("imei") imei: String, @Field("msisdn") msisdn: String,
                     @Field("app_version") appVersion: String, @Field("odometer") odometer: String,
                     @Field("registerDateTime") registerDateTime: String,
                     @Field("utcOffset") utcOffsetSeconds: Int): Call<RegistrationResponse>

    @FormUrlEncoded
    @POST(SolronoUrls.PROFILE_URL)
    fun getProfileInfo(@Field("dan") dan: String, @Field("imei") imei: String): Call<ProfileResponse>

    @FormUrlEncoded
    @POST(SolronoUrls.SCORE_URL)
    fun getScoreInfo(@Field("dan") dan: String, @Field("imei") imei: String,
                     @Field("platform") platform: String): Call<ScoreResponse>

    /**
     * days sets how much score history is asked for.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.SCORE_HISTORY_URL)
    fun getScoreHistoryInfo(@Field("dan") dan: String, @Field("imei") imei: String, @Field("days") days: Int,
                            @Field("platform") platform: String): Call<ScoreHistoryResponse>

    @FormUrlEncoded
    @POST(SolronoUrls.TIPS_URL)
    fun getTips(@Field("dan") dan: String, @Field("imei") imei: String,
                @Field("platform") platform: String): Call<TipsResponse>

    /**
     * numberOfJourneys caps how many trips come back in the MultiTripResponse.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.TRIPS_URL)
    fun getTripsInfo(@Field("dan") dan: String, @Field("imei") imei: String,
                     @Field("numberOfJourneys") numberOfJourneys: Int): Call<MultiTripResponse>

    /**
     * Fetches one trip, picked by the event id that starts it.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.MAPS_URL)
    fun getTripInfo(@Field("dan") dan: String, @Field("imei") imei: String,
                    @Field("startEventId") startEventId: String): Call<SingleTripResponse>

    @FormUrlEncoded
    @POST(SolronoUrls.TRIP_REASON_URL)
    fun setTripReason(@Field("dan") dan: String, @Field("imei") imei: String, @Field("eventId") eventId: String,
                      @Field("reasonOther") reasonOther: String, @Field("reason") reason: String): Call<TripReasonResponse>

    /**
     * lat and lon are sent as Double text, e.g. 53.35, and gpsLocationAccurate as true or false.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.CRASH_URL)
    fun crashEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("lat") lat: Double,
                   @Field("lon") lon: Double, @Field("bearing") bearing: Int, @Field("speed") speed: Int,
                   @Field("timestamp") timestamp: String, @Field("severity") severity: String,
                   @Field("gpsAgeSeconds") gpsAgeSeconds: Int, @Field("gpsLocationAccurate") gpsLocationAccurate: Boolean,
                   @Field("maxCrashIndex") maxCrashIndex: Int): Call<CrashEventResponse>

    /**
     * vinEvent and dtcEvent post to the same path and differ only in sending a vin or a dtc field.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.VEHICLE_DATA_URL)
    fun vinEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("vin") vin: String): Call<BaseResponse>

    /**
     * With encoded = true the dtc value is put into the body without escaping, so characters such
     * as & or = in it are sent as they are and the caller's value must already be encoded.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.VEHICLE_DATA_URL)
    fun dtcEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("dtc", encoded = true) dtc: String): Call<BaseResponse>
}
