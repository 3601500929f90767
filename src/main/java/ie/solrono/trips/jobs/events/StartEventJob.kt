/*
 * Queued job that reports the start of a trip. Position and time come from the constructor, and
 * everything else is read from the shared TripData when onRun builds the event through
 * tripEventClient and passes it to sendEvent.
 */
package ie.solrono.trips.jobs.events

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.util.event.EventFormatHelper

class StartEventJob(tripData: TripData,
                    latitude: Double,
                    longitude: Double,
                    eventDateTime: String,
                    utcOffsetSeconds: Int) :
        EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    override fun onRun() {
        logger.info("Executing job")
        // The start odometer is formatted with the extra true flag, unlike the trip distance above
        // it. The save location, disconnection count, trip reason and start jump distance are
        // passed unformatted, and the literal 1 is sent in every start event.
        sendEvent(tripEventClient.startEvent(
                tripData.dan,
                tripData.imei,
                tripData.bearing,
                tripData.deviceId,
                TripEventType.START_EVENT_5.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(tripData.vehicleSpeed),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                EventFormatHelper.formatOdometerValue(tripData.odometerAtStartOfTripInM, true),
                tripData.odometerSaveLocation,
                tripData.dongleDisconnectionCount,
                tripData.tripReason,
                1,
                tripData.startJumpDistanceKm,
                tripData.batteryLevel))
    }

    companion object {
        /**
         * One logger shared by all start event jobs.
         */
        private val logger = LoggerFactory.getLogger(StartEventJob::class.java)
    }
}
