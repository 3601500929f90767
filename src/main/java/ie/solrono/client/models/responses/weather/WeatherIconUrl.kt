/*
 * Wraps one weather icon URL string, read by Gson from a "value" key.
 */
package ie.solrono.client.models.responses.weather

import com.google.gson.annotations.SerializedName

data class WeatherIconUrl (
    @SerializedName("value")
    var url: String? = null
)
