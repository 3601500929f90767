/*
 * Detects braking from the first element of avgAccelarations with the same state machine as
 * acceleration, but with the signs reversed. A sample at or below -0.2 opens an event, samples at
 * or below -0.2 keep it open and make the peak more negative, and the first sample above -0.2
 * closes it. A closed event is reported as BREAKING_EVENT_2 only if its measured duration is
 * positive and its peak is below -0.35. The coaching announcement timestamp is returned unchanged
 * unless reporting plays audio.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.accelerometer.AccelerometerEventType

class BreakingEventProcessor(jobManager: JobManager, audioPlayer: AudioPlayer) : AccelerometerProcessor(jobManager, audioPlayer) {
    override var eventDurationInSec: Float = 0.toFloat()
        private set

    override fun processTripData(tripData: TripData, locationInfo: LocationInfo, lastCoachingAnnouncement: Long): Long {
        var lastCoachingAnnouncement = lastCoachingAnnouncement
        val accel = tripData.avgAccelarations[0]

        // This threshold is negative and the acceleration start threshold is positive, so this
        // processor and the acceleration processor, which read the same value, cannot both be in
        // an open event at the same time.
        if (!eventInProgress && accel.toDouble() <= AccelerometerConstants.START_EVENT_FORCE_FOR_BREAKING) {
            eventInProgress = true
            maxForceDuringEvent = accel.toDouble()
            speedAtEventStart = tripData.vehicleSpeed
            startTimeMillis = System.currentTimeMillis()
            logger.debug("Start of breaking event detected")
            return lastCoachingAnnouncement
        }

        if (eventInProgress && accel.toDouble() <= AccelerometerConstants.END_EVENT_FORCE_FOR_BREAKING) {
            // The peak here is the minimum, that is the hardest deceleration, so the comparison is
            // a less-than.
            if (accel.toDouble() < maxForceDuringEvent) {
                maxForceDuringEvent = accel.toDouble()
            }
            return lastCoachingAnnouncement
        }

        // When no event is open and the sample is above -0.2, nothing matches and the timestamp
        // passes through unchanged.
        if (eventInProgress && accel > AccelerometerConstants.END_EVENT_FORCE_FOR_BREAKING) {
            logger.debug("End of breaking event detected")
            eventInProgress = false
            eventDurationInSec = ((System.currentTimeMillis() - startTimeMillis).toFloat() / 1000f).toFloat()
            logger.info("End of braking event detected with duration $eventDurationInSec and magnitude $maxForceDuringEvent")

            // For example, a peak of -0.4 is sent whatever its positive duration, while a peak of
            // -0.3 is dropped even though it opened an event.
            if (eventDurationInSec > AccelerometerConstants.MIN_EVENT_LENGTH_FOR_BREAKING_IN_SEC
                    && maxForceDuringEvent < AccelerometerConstants.MIN_FORCE_FOR_BREAKING_FOR_SENDING) {
                logger.info(String.format("Sending breaking event is being sent for [max F : %.2f], [duration : %.2f]", maxForceDuringEvent, eventDurationInSec))

                lastCoachingAnnouncement = onAccelerometerEvent(tripData, TripEventType.BREAKING_EVENT_2, locationInfo, AccelerometerEventType.BREAKING, maxForceDuringEvent, speedAtEventStart, eventDurationInSec, lastCoachingAnnouncement)
            }
        }
        return lastCoachingAnnouncement
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BreakingEventProcessor::class.java)
    }
}
