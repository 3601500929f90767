/*
 * Base class for the single-axis event detectors. It holds the open-event state that subclasses
 * update in processTripData. When a subclass closes an event worth reporting, it calls
 * onAccelerometerEvent. That method queues a background job with the event, then decides whether
 * to speak a coaching message. The caller then uses the returned timestamp as the most recent
 * announcement time.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.accelerometer.AccelerometerEventType
import ie.solrono.trips.jobs.events.AccelerometerEventJob
import ie.solrono.util.time.TimeUtil
import ie.solrono.util.trip.AcceleerometerTripAnnouncementsUtil
import ie.solrono.util.trip.AccelerometerAnnouncements

abstract class AccelerometerProcessor protected constructor(private val jobManager: JobManager, private val audioPlayer: AudioPlayer) {

    /**
     * These fields track the open event: whether one is open, its peak signed force, the vehicle
     * speed at its start and its start time in milliseconds.
     */
    protected var eventInProgress: Boolean = false
    protected var maxForceDuringEvent: Double = 0.0
    protected var speedAtEventStart: Int = 0
    protected var startTimeMillis: Long = 0

    /**
     * This value is replaced whenever an event starts, so the construction time is only used if an
     * event is closed without having started.
     */
    init {
        startTimeMillis = System.currentTimeMillis()
    }

    fun onAccelerometerEvent(tripData: TripData,
                             tripEventType: TripEventType,
                             locationInfo: LocationInfo,
                             accelerometerEventType: AccelerometerEventType,
                             maxForce: Double,
                             eventSpeed: Int,
                             eventDurationInSec: Float,
                             lastCoachingAnnouncement: Long): Long {
        var lastCoachingAnnouncement = lastCoachingAnnouncement
        // Any exception, including one thrown after the job was queued, is logged, and the
        // timestamp that came in is returned.
        try {
            logger.info(String.format("accelerometer event: %f, %s", maxForce, accelerometerEventType.name))

            jobManager.addJobInBackground(AccelerometerEventJob(tripData, locationInfo.latitude, locationInfo.longitude,
                    TimeUtil.dateTimeUtc(), TimeUtil.utcOffsetSeconds(), tripEventType, maxForce, eventSpeed, eventDurationInSec))

            logger.info("Checking if audio message required for event")
            // For example, a cornering peak of -0.5 needs more than 0.475, a cornering peak of 0.5
            // needs more than 0.465, acceleration needs more than 0.3, and braking falls to the
            // default of 0.4.
            val minAnnouncementThreshold: Double = when (tripEventType) {
                TripEventType.ACCELERATION_EVENT_3 -> AccelerometerConstants.MIN_ACC_ACCELEROMETER_EVENT_MAG_FOR_AUDIO
                TripEventType.CORNERING_EVENT_4 -> if (maxForce <= 0) AccelerometerConstants.MIN_NEGATIVE_CORNERING_ACCELEROMETER_EVENT_MAG_FOR_AUDIO else AccelerometerConstants.MIN_POSITIVE_CORNERING_ACCELEROMETER_EVENT_MAG_FOR_AUDIO
                else -> AccelerometerConstants.MIN_ACCELEROMETER_EVENT_MAG_FOR_AUDIO
            }

            if (shouldPlayAudio(lastCoachingAnnouncement, maxForce, minAnnouncementThreshold)) {
                logger.info("Playing audio message for event")

                // The message is looked up by the ordinal of the event type and the speed at event
                // start; a null result throws and is caught below, so the timestamp stays
                // unchanged.
                audioPlayer.speakText(AcceleerometerTripAnnouncementsUtil.getNextAudioMsgForAccelerometerEvent(
                        accelerometerEventType.ordinal, eventSpeed)!!)

                // The timestamp is updated only after speakText returns without throwing.
                lastCoachingAnnouncement = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            logger.error("Failed to publish acceleromerter event", e)
        }

        return lastCoachingAnnouncement
    }

    /**
     * Despite the parameter name, the first argument is the time of the last announcement, and the
     * elapsed time is computed from it.
     */
    private fun shouldPlayAudio(timeSinceLastCoachingAnnouncement: Long?, maxForce: Double, minAnnouncementThreshold: Double): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val timeSinceLastAnnouncement = currentTimeMillis - timeSinceLastCoachingAnnouncement!!
        logger.debug("It's been ${(timeSinceLastAnnouncement / 1000).toFloat()} seconds since last announcement")
        logger.debug("Max force: ${Math.abs(maxForce)} Min Threshold: $minAnnouncementThreshold Coaching Offset: ${audioPlayer.coachingOffset}")

        // Audio needs all four conditions to hold: enough time since the last announcement, an
        // absolute peak above the threshold plus the offset, trip audio enabled and coaching
        // enabled. For example, a peak of -0.45 against a threshold of 0.4 with an offset of 0.0
        // passes the force check.
        return timeSinceLastAnnouncement > AccelerometerAnnouncements.MIN_TIME_BETWEEN_COACHING_ANNOUNCEMENTS &&
                Math.abs(maxForce) > minAnnouncementThreshold + audioPlayer.coachingOffset &&
                audioPlayer.isTripEnabled && audioPlayer.isCoachingEnabled
    }

    /**
     * Implementations take one sample and return either the timestamp they were given or a newer
     * one if audio was played.
     */
    abstract fun processTripData(tripData: TripData,
                                 locationInfo: LocationInfo,
                                 lastCoachingAnnouncement: Long)
            : Long

    abstract val eventDurationInSec: Float

    companion object {

        private val logger = LoggerFactory.getLogger(AccelerometerProcessor::class.java)
    }
}
