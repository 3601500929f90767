/*
 * Fetches the weather for one location as a Callable, so it can be submitted to an executor. call
 * delegates to getWeatherEvent, which formats the coordinates as a "lat,lon" string, makes a
 * blocking request through WeatherClient and returns the parsed body.
 */
package ie.solrono.weather

import ie.solrono.client.WeatherClient
import ie.solrono.client.models.responses.WeatherResponse
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable

class WeatherLookupTask(private val weatherClient: WeatherClient, private val locationInfo: LocationInfo): Callable<WeatherResponse> {

    @Throws(IOException::class)
    override fun call(): WeatherResponse? {
       return getWeatherEvent(locationInfo)
    }

    @Throws(IOException::class)
    private fun getWeatherEvent(point: LocationInfo): WeatherResponse? {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale. %.4f rounds
        // to four places, so 53.349805 becomes "53.3498".
        val formattedLatitude = String.format(Locale.ROOT, "%.4f", point.latitude)
        val formattedLongitude = String.format(Locale.ROOT, "%.4f",point.longitude)
        val pointCoords = formattedLatitude + "," + formattedLongitude
        // execute() runs the request synchronously on the calling thread. A network failure throws
        // IOException out of call.
        val weatherCallResponse = weatherClient.getWeatherEvent("json",
                "no",
                WeatherClient.PREMIUM_API_KEY,
                pointCoords,
                1,
                "no").execute()
        logger.info("Weather lookup response: $weatherCallResponse")
        // body() is null for an unsuccessful response, so call can return null despite the
        // Callable<WeatherResponse> type.
        return weatherCallResponse.body()
    }

    companion object {

        private val logger = LoggerFactory.getLogger(WeatherLookupTask::class.java)
    }

}
