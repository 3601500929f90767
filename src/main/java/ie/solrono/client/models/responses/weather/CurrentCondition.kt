/*
 * Holds one current weather observation parsed by Gson; @SerializedName maps snake-case JSON keys
 * such as "temp_C" to properties, while unannotated properties must match their JSON key exactly.
 */
package ie.solrono.client.models.responses.weather

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and absent JSON
 * keys keep 0, 0.0f or null.
 */
data class CurrentCondition (
    @SerializedName("observation_time")
    var observationTime: String? = null,
    var winddir16Point: String? = null,
    @SerializedName("temp_C")
    var tempC: Int = 0,
    var feelsLikeC: Int = 0,
    @SerializedName("temp_F")
    var tempF: Int = 0,
    var feelsLikeF: Int = 0,
    var weatherCode: Int = 0,
    var windspeedMiles: Int = 0,
    var windspeedKmph: Int = 0,
    var winddirDegree: Int = 0,
    var humidity: Int = 0,
    var visibility: Int = 0,
    var pressure: Int = 0,
    var cloudcover: Int = 0,
    var precipMM: Float = 0.0f,
    var weatherIconUrl: List<WeatherIconUrl>? = null,
    var weatherDesc: List<WeatherDesc>? = null
)
