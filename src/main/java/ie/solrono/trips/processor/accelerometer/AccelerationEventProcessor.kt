/*
 * Detects acceleration events from the first element of avgAccelarations, one sample per call, as
 * a small state machine using the state fields of AccelerometerProcessor. A sample at or above 0.1
 * starts an event and records the speed and wall-clock start time. Later samples at or above 0.1
 * keep it open and raise the peak. The first sample below 0.1 closes it, and the event is reported
 * only if it lasted over 1.0 s and peaked above 0.25. The coaching announcement timestamp passes
 * through unchanged unless reporting plays audio.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.accelerometer.AccelerometerEventType

class AccelerationEventProcessor(jobManager: JobManager, audioPlayer: AudioPlayer) : AccelerometerProcessor(jobManager, audioPlayer) {

    /**
     * Holds the duration of the most recently ended event and keeps that value while the next
     * event is in progress.
     */
    override var eventDurationInSec: Float = 0.toFloat()
        private set

    override fun processTripData(tripData: TripData, locationInfo: LocationInfo, lastCoachingAnnouncement: Long): Long {
        var lastCoachingAnnouncement = lastCoachingAnnouncement
        val accel = tripData.avgAccelarations[0]

        // A starting sample returns at once, so it is counted as the first peak but never closes
        // an event in the same call.
        if (!eventInProgress && accel.toDouble() >= AccelerometerConstants.START_EVENT_FORCE_FOR_ACCEL) {
            eventInProgress = true
            maxForceDuringEvent = accel.toDouble()
            speedAtEventStart = tripData.vehicleSpeed
            startTimeMillis = System.currentTimeMillis()
            logger.debug("Start of acceleration event detected")
            return lastCoachingAnnouncement
        }

        // Start and end thresholds are both 0.1, so an event stays open while each sample is at or
        // above the level that opened it.
        if (eventInProgress && accel.toDouble() >= AccelerometerConstants.END_EVENT_FORCE_FOR_ACCEL) {
            if (accel.toDouble() > maxForceDuringEvent) {
                maxForceDuringEvent = accel.toDouble()
            }
            return lastCoachingAnnouncement
        }

        // If no event is open and the sample is below 0.1, none of the branches match and the
        // timestamp is returned unchanged.
        if (eventInProgress && accel < AccelerometerConstants.END_EVENT_FORCE_FOR_ACCEL) {
            eventInProgress = false
            // The duration is wall-clock time from the starting call to this call, not a count of
            // samples.
            eventDurationInSec = ((System.currentTimeMillis() - startTimeMillis).toFloat() / 1000f).toFloat()
            logger.info("End of acceleration event detected with duration $eventDurationInSec and magnitude $maxForceDuringEvent")

            // For example, a peak of 0.3 held for 1.5 s is sent, while the same peak lasting 0.8
            // s, or a peak of 0.2 lasting 3 s, is dropped.
            if (eventDurationInSec > AccelerometerConstants.MIN_EVENT_LENGTH_FOR_ACCEL_IN_SEC
                    && maxForceDuringEvent > AccelerometerConstants.MIN_FORCE_FOR_ACCEL_FOR_SENDING) {

                logger.info(String.format("An acceleration event should be sent for [max F : %.2f], [duration : %.2f]", maxForceDuringEvent, eventDurationInSec))

                lastCoachingAnnouncement = onAccelerometerEvent(tripData, TripEventType.ACCELERATION_EVENT_3, locationInfo, AccelerometerEventType.ACCELERATION, maxForceDuringEvent, speedAtEventStart, eventDurationInSec, lastCoachingAnnouncement)
            }
        }
        return lastCoachingAnnouncement
    }

    companion object {

        private val logger = LoggerFactory.getLogger(AccelerationEventProcessor::class.java)
    }

}
