/*
 * Queued job that reports one accelerometer event. The EventJob base holds the trip data,
 * coordinates, timestamp and UTC offset, and this class adds the event type, peak force, speed and
 * duration. When the queue runs it, onRun formats these values through EventFormatHelper, asks
 * tripEventClient to build the event, and passes the result to the inherited sendEvent.
 */
package ie.solrono.trips.jobs.events

import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.EventJob
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.util.event.EventFormatHelper

class AccelerometerEventJob(tripData: TripData,
                            latitude: Double,
                            longitude: Double,
                            eventDateTime: String,
                            utcOffsetSeconds: Int,
                            private val tripEventType: TripEventType,
                            private val maxForce: Double,
                            private val eventSpeed: Int,
                            private val eventDurationInSec: Float) :
        EventJob(tripData, latitude, longitude, eventDateTime, utcOffsetSeconds) {

    override fun onRun() {
        logger.info("Executing job")

        // The event type travels as its TripEventType ordinal, so reordering that enum changes the
        // code sent. maxForce and batteryLevel are passed without formatting, while speed,
        // position, distance and duration are formatted first.
        sendEvent(tripEventClient.accelerometerEvent(
                tripData.dan,
                tripData.imei,
                tripData.bearing,
                tripData.deviceId,
                tripEventType.ordinal,
                EventFormatHelper.formatLatLon(latitude),
                EventFormatHelper.formatLatLon(longitude),
                tripData.deviceType,
                EventFormatHelper.formatSpeed(eventSpeed),
                eventDateTime,
                utcOffsetSeconds,
                EventFormatHelper.formatOdometerValue(tripData.tripDistanceInM),
                EventFormatHelper.formatAccelerometerEventDuration(eventDurationInSec),
                maxForce,
                tripData.batteryLevel))
    }

    companion object {
        /**
         * One logger shared by all instances of this job.
         */
        private val logger = LoggerFactory.getLogger(AccelerometerEventJob::class.java)
    }
}
