/*
 * Queued job that reports the end of a trip. It takes its reason, coordinates, time and the trip's
 * top speed at construction, and reads the rest from the TripData held by EventJob. onRun first
 * derives two screen figures from the screen check counters, then builds the end event through
 * tripEventClient and hands it to sendEvent.
 */
package ie.solrono.trips.jobs.events

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.JourneyEndReason
import ie.solrono.util.event.EventFormatHelper

class EndEventJob(tripData: TripData,
                  private val journeyEndReason: JourneyEndReason,
                  latitude: Double,
                  longitude: Double,
                  eventDateTime: String,
                  utcOffsetSeconds: Int,
                  private val maxSpeedForTrip: Int?) :
        EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    override fun onRun() {
        logger.info("Executing job")
        var screenActive: Int
        val screenOn: Int

        // A negative check count is passed through unchanged as both screen values instead of
        // being turned into a percentage.
        if (tripData.screenStatusChecks < 0) {
            screenActive = tripData.screenStatusChecks
            screenOn = tripData.screenStatusChecks
        } else {
            screenOn = tripData.screenOnDurationSec
            // Percentage of checks that found the screen on. For example, 30 on-checks out of 120
            // checks gives 30 / 120 * 100 = 25, truncated by toInt.
            screenActive = if (tripData.screenStatusChecks > 0) {
                (tripData.screenOnChecks.toFloat() / tripData.screenStatusChecks * 100).toInt()
            } else {
                // With no checks recorded, the percentage is 0 rather than a division by zero.
                0
            }
        }
        // maxSpeedForTrip must be non-null when the job runs, because the !! throws otherwise. The
        // end reason is sent as its ordinal, and the three star-separated strings are fixed
        // literals identical to those in InterimEventJob.
        sendEvent(tripEventClient.endEvent(
                tripData.dan,
                tripData.imei,
                tripData.bearing,
                screenActive,
                screenOn,
                tripData.deviceId,
                TripEventType.END_EVENT_6.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(maxSpeedForTrip!!),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                tripData.tripDurationSec,
                journeyEndReason.ordinal,
                tripData.numberGPSLostInTrip,
                tripData.totalLargeGpsJumpsInTrip,
                "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*",
                "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*",
                " 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000*",
                tripData.batteryLevel))
    }

    companion object {
        private val logger = LoggerFactory.getLogger(EndEventJob::class.java)
    }
}
