/*
 * Watches the value at index 1 of the trip's averaged accelerations for a positive swing and
 * reports it as a cornering event once the swing ends. Each processTripData call advances a small
 * state machine kept in inherited fields. A reading of 0.1 or more opens an event and records the
 * speed and start time, later readings raise the peak, and the first reading under 0.1 closes it.
 * Only a closed event whose peak went above 0.35 is passed to onAccelerometerEvent, and that
 * call's result becomes the returned coaching timestamp.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager
import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.accelerometer.AccelerometerEventType

class LeftTurnEventProcessor(jobManager: JobManager, audioPlayer: AudioPlayer) : AccelerometerProcessor(jobManager, audioPlayer) {
    /**
     * Set only when an event closes, so it holds the length of the last closed event until the
     * next one closes.
     */
    override var eventDurationInSec = 0f
        private set

    /**
     * Returns lastCoachingAnnouncement unchanged unless a finished event is reported. Example:
     * readings 0.05, 0.2, 0.4, 0.08 open the event on 0.2, peak at 0.4, close on 0.08 and report,
     * because 0.4 > 0.35.
     */
    override fun processTripData(tripData: TripData, locationInfo: LocationInfo, lastCoachingAnnouncement: Long): Long {
        var status = lastCoachingAnnouncement
        val resultantAccelerationValue = tripData.avgAccelarations[1]

        // New Left turn event detected
        if (!eventInProgress && resultantAccelerationValue.toDouble() >= 0.1) {
            eventInProgress = true
            maxForceDuringEvent = resultantAccelerationValue.toDouble()
            speedAtEventStart = tripData.vehicleSpeed
            startTimeMillis = System.currentTimeMillis()
            logger.debug("Start of Left turn event detected")
        } else if (eventInProgress && resultantAccelerationValue.toDouble() >= 0.1) { // Existing Left Turn event in progress
            if (resultantAccelerationValue.toDouble() > maxForceDuringEvent) {
                maxForceDuringEvent = resultantAccelerationValue.toDouble()
            }
        } else if (eventInProgress && resultantAccelerationValue < 0.1) { // Left turn event is over
            eventInProgress = false
            // Duration is wall-clock time between the opening and closing calls, not time read
            // from tripData, so it depends on how often this method is called.
            eventDurationInSec = ((System.currentTimeMillis() - startTimeMillis).toFloat() / 1000)
            logger.info("End of left turnevent detected with duration $eventDurationInSec and magnitude $maxForceDuringEvent")
            if (eventDurationInSec > 0.0
                    && maxForceDuringEvent > 0.35) {
                logger.info(String.format("A left turn event should be sent for [max F : %.2f], [duration : %.2f]", maxForceDuringEvent, eventDurationInSec))
                status = onAccelerometerEvent(tripData, TripEventType.CORNERING_EVENT_4, locationInfo,
                        AccelerometerEventType.LEFT_TURN, maxForceDuringEvent, speedAtEventStart, eventDurationInSec, lastCoachingAnnouncement)
            }
        }
        return status
    }

    companion object {
        private val logger = LoggerFactory.getLogger(LeftTurnEventProcessor::class.java)
    }
}
