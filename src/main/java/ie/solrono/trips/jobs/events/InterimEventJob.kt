/*
 * Queued job that reports a periodic waypoint during a trip. It takes the highest speed seen since
 * the previous interval along with the position and time, and reads identity, bearing, distance,
 * duration and battery from the shared TripData. onRun formats these values and sends the event
 * built by tripEventClient through the inherited sendEvent.
 */
package ie.solrono.trips.jobs.events

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.util.event.EventFormatHelper

class InterimEventJob(tripData: TripData,
                      latitude: Double,
                      longitude: Double,
                      eventDateTime: String,
                      utcOffsetSeconds: Int,
                      private val maxSpeedSinceLastInterval: Int) :
        EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    override fun onRun() {
        logger.info("Executing job")
        // The speed reported is maxSpeedSinceLastInterval, not tripData.vehicleSpeed, and trip
        // duration is included. The event code is the ordinal of WAYPOINT_EVENT_0, and the three
        // star-separated strings are the same fixed literals that EndEventJob sends.
        sendEvent(tripEventClient.interimEvent(
                tripData.dan,
                tripData.imei,
                tripData.bearing,
                tripData.deviceId,
                TripEventType.WAYPOINT_EVENT_0.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(maxSpeedSinceLastInterval),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                tripData.tripDurationSec,
                "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*",
                "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*",
                " 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000*",
                tripData.batteryLevel))
    }

    companion object {
        private val logger = LoggerFactory.getLogger(InterimEventJob::class.java)
    }
}
