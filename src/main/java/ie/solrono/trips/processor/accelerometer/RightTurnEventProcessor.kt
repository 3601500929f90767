/*
 * Mirrors the positive-swing processor for negative values at index 1 of the trip's averaged
 * accelerations. A reading of -0.1 or lower opens an event, lower readings deepen the peak, and
 * the first reading above -0.1 closes it. State lives in inherited fields that persist between
 * calls. A closed event whose peak fell below -0.35 is passed to onAccelerometerEvent, whose
 * result is returned as the coaching timestamp.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager
import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.accelerometer.AccelerometerEventType

class RightTurnEventProcessor(jobManager: JobManager, audioPlayer: AudioPlayer) : AccelerometerProcessor(jobManager, audioPlayer) {
    /**
     * Updated only when an event closes, so it keeps the previous event's length while a new one
     * is open.
     */
    override var eventDurationInSec = 0f
        private set

    override fun processTripData(tripData: TripData, locationInfo: LocationInfo, lastCoachingAnnouncement: Long): Long {
        var status = lastCoachingAnnouncement
        val accelerometerValue = tripData.avgAccelarations[1]
        if (!eventInProgress && accelerometerValue.toDouble() <= -0.1) {
            eventInProgress = true
            maxForceDuringEvent = accelerometerValue.toDouble()
            speedAtEventStart = tripData.vehicleSpeed
            startTimeMillis = System.currentTimeMillis()
            logger.debug("Start of right turn event detected")
        } else if (eventInProgress && accelerometerValue.toDouble() <= -0.1) {
            // The peak here is the most negative value, so smaller means stronger; for example
            // -0.2 followed by -0.5 leaves -0.5.
            if (accelerometerValue.toDouble() < maxForceDuringEvent) {
                maxForceDuringEvent = accelerometerValue.toDouble()
            }
        } else if (eventInProgress && accelerometerValue > -0.1) {
            eventInProgress = false
            eventDurationInSec = ((System.currentTimeMillis() - startTimeMillis).toFloat() / 1000)
            logger.info("End of right turn event detected with duration $eventDurationInSec and magnitude $maxForceDuringEvent")
            // Example: a peak of -0.3 closes the event but sends nothing, since -0.3 is not below
            // -0.35.
            if (eventDurationInSec > 0.0
                    && maxForceDuringEvent < -0.35) {
                logger.info(String.format("A right turn event should be sent for [max F : %.2f], [duration : %.2f]", maxForceDuringEvent, eventDurationInSec))
                status = onAccelerometerEvent(tripData, TripEventType.CORNERING_EVENT_4, locationInfo,
                        AccelerometerEventType.RIGHT_TURN, maxForceDuringEvent, speedAtEventStart, eventDurationInSec, lastCoachingAnnouncement)
            }
        }
        return status
    }

    companion object {
        private val logger = LoggerFactory.getLogger(RightTurnEventProcessor::class.java)
    }
}
