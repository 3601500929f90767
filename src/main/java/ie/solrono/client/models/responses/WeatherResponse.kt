/*
 * Wraps WeatherData to give direct access to its first current condition.
 */
package ie.solrono.client.models.responses

import ie.solrono.client.models.responses.weather.CurrentCondition

data class WeatherResponse(
    var data: WeatherData? = null
) {
    fun getCurrentCondition(): CurrentCondition {
        // Throws if data or the list is null, or if the list is empty.
        return data!!.currentCondition!![0]
    }
}
