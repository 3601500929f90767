/*
 * Sends each trip data sample through the four event processors in a fixed order: acceleration,
 * right turn, left turn, then braking. The coaching announcement timestamp is chained through
 * them, so an announcement made by one processor counts towards the minimum gap for the processors
 * after it within the same sample.
 */
package ie.solrono.trips.processor.accelerometer

import com.birbit.android.jobqueue.JobManager

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.gps.LocationInfo

class AccelerometerEventProcessor(jobManager: JobManager, audioPlayer: AudioPlayer) {

    val accelerationProcessor = AccelerationEventProcessor(jobManager, audioPlayer)
    val rightTurnProcessor = RightTurnEventProcessor(jobManager, audioPlayer)
    val breakingProcessor = BreakingEventProcessor(jobManager, audioPlayer)
    val leftTurnProcessor = LeftTurnEventProcessor(jobManager, audioPlayer)

    /**
     * For example, if the acceleration processor speaks and returns the current time, the braking
     * processor later in the chain sees that time, and its own audio is held back by the minimum
     * gap between announcements.
     */
    fun updateTripData(tripData: TripData, locationInfo: LocationInfo, lastCoachingAnnouncement: Long): Long {
        val lastAccelAnnouncement = accelerationProcessor.processTripData(tripData, locationInfo, lastCoachingAnnouncement)
        val lastRightTurnAnnouncement = rightTurnProcessor.processTripData(tripData, locationInfo, lastAccelAnnouncement)
        val lastLeftTurnAnnouncement = leftTurnProcessor.processTripData(tripData, locationInfo, lastRightTurnAnnouncement)
        return breakingProcessor.processTripData(tripData, locationInfo, lastLeftTurnAnnouncement)
    }

}
