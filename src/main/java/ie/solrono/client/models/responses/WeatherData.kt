/*
 * Gson fills the list of current conditions from the JSON key current_condition.
 */
package ie.solrono.client.models.responses

import com.google.gson.annotations.SerializedName
import ie.solrono.client.models.responses.weather.CurrentCondition

data class WeatherData(
    @SerializedName("current_condition")
    var currentCondition: List<CurrentCondition>? = null
)
