/*
 * Queued job that reports a speed event at a given position and time. Unlike the interim and end
 * jobs, it takes no speed argument and reads the speed from the shared TripData when it runs.
 */
package ie.solrono.trips.jobs.events

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.util.event.EventFormatHelper

class SpeedEventJob(tripData: TripData,
                    latitude: Double,
                    longitude: Double,
                    eventDateTime: String,
                    utcOffsetSeconds: Int) :
        EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    override fun onRun() {
        logger.info("Executing job")
        // Speed comes from tripData.vehicleSpeed, and the event code is the ordinal of
        // SPEED_EVENT_1. Beyond the odometer and battery, no trip-level totals are sent.
        sendEvent(tripEventClient.speedEvent(
                tripData.dan,
                tripData.imei,
                tripData.bearing,
                tripData.deviceId,
                TripEventType.SPEED_EVENT_1.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(tripData.vehicleSpeed),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                tripData.batteryLevel))
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SpeedEventJob::class.java)
    }
}
