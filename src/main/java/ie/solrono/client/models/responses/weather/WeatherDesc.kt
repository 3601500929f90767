/*
 * Wraps one weather description string, read by Gson from a "value" key.
 */
package ie.solrono.client.models.responses.weather

import com.google.gson.annotations.SerializedName

data class WeatherDesc (
    @SerializedName("value")
    var description: String? = null
)
