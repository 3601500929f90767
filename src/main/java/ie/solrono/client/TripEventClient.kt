/*
 * Retrofit builds each of these methods as a form-encoded POST to EVENT_URL and returns an
 * unexecuted Call<EventResponse>, which the caller must execute or enqueue. Every method sends the
 * same leading fields, dan through distance, and ends with batteryLevel. Only the event-specific
 * fields in between differ. Retrofit sends each field as text under its @Field name, so the Km and
 * Sec suffixes on the Kotlin parameter names never reach the server. Renaming a parameter is
 * harmless, but renaming a @Field value changes the request.
 */
package ie.solrono.client

import ie.solrono.client.models.responses.EventResponse
import ie.solrono.client.urls.SolronoUrls
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Trip events, all posted to the one event endpoint; eventType (a TripEventType ordinal) tells them
 * apart. Parameters follow the order in which the event jobs pass them.
 */
interface TripEventClient {

    /**
     * The trip start carries odometer, odometerSaveLocation, dongleDisconnectionCount, tripReason,
     * version and startJumpDistance. No other event sends these fields.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun startEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                   @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                   @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                   @Field("speed") speed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                   @Field("distance") distanceKm: Double, @Field("odometer") odometerKm: Long,
                   @Field("odometerSaveLocation") odometerSaveLocation: Int,
                   @Field("dongleDisconnectionCount") dongleDisconnectionCount: Int,
                   @Field("tripReason") tripReason: Int, @Field("version") version: Int,
                   @Field("startJumpDistance") startJumpDistanceKm: Double,
                   @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>

    /**
     * This is the smallest request: the shared fields plus batteryLevel, with nothing specific to
     * the event.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun speedEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                   @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                   @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                   @Field("speed") speed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                   @Field("distance") distanceKm: Double, @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>

    /**
     * Interim reports carry the trip duration so far and three histograms, each already encoded as
     * a String by the caller. Retrofit sends them unchanged.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun interimEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                     @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                     @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                     @Field("speed") speed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                     @Field("distance") distanceKm: Double, @Field("tripDuration") tripDurationSec: Int,
                     @Field("forceHist") forceHist: String, @Field("lrForceHist") lrForceHist: String,
                     @Field("speedHist") speedHist: String, @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>

    /**
     * The end event sends maxSpeed under the same "speed" field that other events use for their
     * speed value, so only eventType tells the server which meaning applies. It is also the only
     * event that puts fields, screenActive and screenOn, between bearing and deviceId.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun endEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                 @Field("screenActive") screenActivePercent: Int, @Field("screenOn") screenOnSec: Int,
                 @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                 @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                 @Field("speed") maxSpeed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                 @Field("distance") distanceKm: Double, @Field("tripDuration") tripDurationSec: Int,
                 @Field("journeyEndReason") journeyEndReason: Int, @Field("numberGpsLost") numberGpsLost: Int,
                 @Field("totalLargeGpsJumps") totalLargeGpsJumps: Double,
                 @Field("forceHist") forceHist: String, @Field("lrForceHist") lrForceHist: String,
                 @Field("speedHist") speedHist: String, @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>

    /**
     * The duration is a Float of seconds and is sent together with the peak force of the
     * accelerometer event.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun accelerometerEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                           @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                           @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                           @Field("speed") speed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                           @Field("distance") distanceKm: Double, @Field("duration") durationSec: Float,
                           @Field("maxForce") maxForce: Double, @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>

    /**
     * The weather event adds a numeric code and its text description to the shared fields.
     */
    @FormUrlEncoded
    @POST(SolronoUrls.EVENT_URL)
    fun weatherEvent(@Field("dan") dan: String, @Field("imei") imei: String, @Field("bearing") bearing: Int,
                     @Field("deviceId") deviceId: String, @Field("eventType") eventType: Int,
                     @Field("lat") lat: Double, @Field("lon") lon: Double, @Field("deviceType") deviceType: String,
                     @Field("speed") speed: String, @Field("dateTime") dateTime: String, @Field("utcOffset") utcOffset: Int,
                     @Field("distance") distanceKm: Double, @Field("weatherCode") weatherCode: Int,
                     @Field("weatherDesc") weatherDesc: String, @Field("batteryLevel") batteryLevel: Double): Call<EventResponse>
}
