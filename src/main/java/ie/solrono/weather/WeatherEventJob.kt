/*
 * A queued event job that reports a weather observation for a trip. The constructor passes
 * position, time and UTC offset on to EventJob and keeps the weather code and description. onRun
 * sends all of these through tripEventClient.weatherEvent, together with identifiers and readings
 * taken from tripData when the job runs.
 */
package ie.solrono.weather

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventException
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.util.event.EventFormatHelper
import java.io.IOException

class WeatherEventJob(tripData: TripData,
                      latitude: Double,
                      longitude: Double,
                      eventDateTime: String,
                      utcOffsetSeconds: Int,
                      private val weatherCode: Int,
                      private val weatherDesc: String) : EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    @Throws(EventException::class, IOException::class)
    override fun onRun() {
        // The event type is sent as the ordinal of WEATHER_EVENT_8, so reordering the
        // TripEventType constants changes the number sent. Coordinates, speed and trip distance go
        // through EventFormatHelper before sending.
        sendEvent(tripEventClient.weatherEvent(tripData.dan, tripData.imei, tripData.bearing, tripData.deviceId,
                TripEventType.WEATHER_EVENT_8.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(tripData.vehicleSpeed),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                weatherCode,
                weatherDesc,
                tripData.batteryLevel))
    }
}
