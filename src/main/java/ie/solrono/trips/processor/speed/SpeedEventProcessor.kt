/*
 * Handles vehicle speed on each trip sample in two independent ways. It queues a SpeedEventJob
 * with the current position at most once per configured interval. It also speaks a rotating
 * coaching prompt when speed is above 130, or above 115 when the coaching offset is zero.
 * updateTripData runs the upload check first, then the audio check, and returns the coaching
 * announcement time, updated whenever a prompt is spoken. Prompt order comes from index arrays in
 * DataProcessorConstants, which are reshuffled in place after each full cycle.
 */
package ie.solrono.trips.processor.speed

import android.content.Context
import com.birbit.android.jobqueue.JobManager
import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.events.TripEventType
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.UserPref_
import ie.solrono.trips.jobs.events.SpeedEventJob
import ie.solrono.trips.processor.DataProcessorConstants
import ie.solrono.util.time.TimeUtil
import ie.solrono.util.trip.AccelerometerAnnouncements
import java.util.Random

class SpeedEventProcessor(private val context: Context, private val jobManager: JobManager, private val audioPlayer: AudioPlayer, private val userPref: UserPref_) {

    /**
     * True while the last audio check saw a trip-enabled player and a speed above
     * audioSpeedThreshold.
     */
    private var isSpeeding = false
    /**
     * Starts at construction time, so the first speed event waits one full interval rather than
     * firing on the first sample.
     */
    private var lastSpeedEventTime: Long = 0
    /**
     * Zero until the first speed prompt, so the 15-minute speed gap is already met on first use.
     */
    private var lastSpeedAudioTime: Long = 0
    /**
     * Highest speed seen across all samples given to this instance; nothing here resets it.
     */
    var maxVehicleSpeed: Int = 0
        private set
    /**
     * Position in the current prompt cycle, not the prompt index itself; the prompt index is
     * looked up through DataProcessorConstants.
     */
    private var lowSpeedMessageCounter = 0
    private var highSpeedMessageCounter = 0
    private val audioSpeedThreshold: Double = 80.0

    init {
        lastSpeedEventTime = System.currentTimeMillis()
    }
    //Call this function for both audio and data upload

    fun updateTripData(tripData: TripData, locationInfo: LocationInfo, timeSinceLastCoachingAnnouncement: Long): Long {

        //Data upload check for RoadSpeed Data
        processVehicleSpeed(tripData, locationInfo)

        //AUDIO BAND > 80
        return checkForAudioEvent(tripData, timeSinceLastCoachingAnnouncement)

    }

    private fun processVehicleSpeed(tripData: TripData, locationInfo: LocationInfo): TripEventType {
        val currentSpeed = tripData.vehicleSpeed
        if (currentSpeed > maxVehicleSpeed) {
            maxVehicleSpeed = currentSpeed
        }
        logger.info("Checking to report speed event at time " + System.currentTimeMillis())
        logger.info("Last report was at  $lastSpeedEventTime")
        logger.info("Threshold is " + userPref.speedEventIntervalSecs().get().toString())
        //Report an Speed event only at a set interval
        if (System.currentTimeMillis() - lastSpeedEventTime > java.lang.Long.valueOf(userPref.speedEventIntervalSecs().get().toLong() * 1000)) {
            logger.info("Reporting speed event")
            // The location is stored as Float, while the job receives the Double values.
            userPref.lastEventLongitude().put(locationInfo.longitude.toFloat())
            userPref.lastEventLatitude().put(locationInfo.latitude.toFloat())
            // The job is queued in the background, so this call does not wait for the upload.
            jobManager.addJobInBackground(SpeedEventJob(tripData, locationInfo.latitude, locationInfo.longitude,
                    TimeUtil.dateTimeUtc(), TimeUtil.utcOffsetSeconds()))

            lastSpeedEventTime = System.currentTimeMillis()
            return TripEventType.SPEED_EVENT_1
        }
        return TripEventType.DUMMY_EVENT_7
    }

    /**
     * Returns the given time unchanged unless a prompt is spoken, in which case it returns the
     * current time.
     */
    private fun checkForAudioEvent(tripData: TripData, lastCoachingAnnouncementTime: Long): Long {
        //Existing audio band is > 80
        val currentSpeed = tripData.vehicleSpeed
        var lastCoachingAnnouncementTime = lastCoachingAnnouncementTime

        // With trips disabled, or at 80 or less, the else branch clears isSpeeding and nothing is
        // spoken.
        if (audioPlayer.isTripEnabled && currentSpeed > audioSpeedThreshold) {
            if (!isSpeeding) {
                isSpeeding = true
            }

            // The 130 tier is checked first, so at 140 only a high-speed prompt can play, even
            // when the timing gate holds it back. The 115 tier is reached only for speeds above
            // 115 and up to 130.
            if (audioPlayer.isTripEnabled && audioPlayer.isCoachingEnabled
                    && currentSpeed > 130) {   // 130 KPH
                val timeSinceLastCoachingAnnouncement = System.currentTimeMillis() - lastCoachingAnnouncementTime
                val timeSinceLastSpeedAnnouncement = System.currentTimeMillis() - lastSpeedAudioTime
                logger.info("Time since last event" + timeSinceLastCoachingAnnouncement)
                logger.info("Time since last SpeedEvent" + timeSinceLastSpeedAnnouncement)
                // Zero means no coaching announcement has been made yet, so a prompt plays at
                // once. Otherwise a prompt needs 30 s since any announcement and 15 min since the
                // last speed prompt. Example: 40 s and 10 min elapsed gives no prompt.
                if (lastCoachingAnnouncementTime == 0L ||
                        (timeSinceLastCoachingAnnouncement >= 30000L && timeSinceLastSpeedAnnouncement >= 900000L)) {
                    logger.info("Audio announcement for vehicleSpeed>130")
                    // The index is read before the post-increment below, so prompts use slots 0 to
                    // 3, one for each entry of the index array.
                    audioPlayer.speakText(AccelerometerAnnouncements.HIGH_SPEED_PROMPTS[DataProcessorConstants.HIGH_SPEED_MESSAGE_INDEX[highSpeedMessageCounter]])

                    // This compares the old value: after slot 3 is spoken the counter resets and
                    // the shared constant array is reshuffled in place, which changes the order
                    // for every user of it.
                    if (highSpeedMessageCounter++ > 2) {
                        highSpeedMessageCounter = 0
                        shuffleArray(DataProcessorConstants.HIGH_SPEED_MESSAGE_INDEX)
                    }
                    // Both times are set together, so the next speed prompt waits 15 minutes and
                    // the returned time pushes back other coaching that uses it.
                    lastSpeedAudioTime = System.currentTimeMillis()
                    lastCoachingAnnouncementTime = System.currentTimeMillis()
                }
            } else if (currentSpeed > 115 && audioPlayer.isCoachingEnabled
                    && audioPlayer.coachingOffset == 0.0f) {   // 115 KPH
                val timeSinceLastCoachingAnnouncement = System.currentTimeMillis() - lastCoachingAnnouncementTime
                val timeSinceLastSpeedAnnouncement = System.currentTimeMillis() - lastSpeedAudioTime
                logger.info("Time since last event" + timeSinceLastCoachingAnnouncement)
                logger.info("time since last SpeedEvent" + timeSinceLastSpeedAnnouncement)
                //This is the audio event
                if (lastCoachingAnnouncementTime == 0L ||
                        (timeSinceLastCoachingAnnouncement >= 30000L && timeSinceLastSpeedAnnouncement >= 900000L)) {
                    logger.info("Audio WithinTime audio speed 80km exceeded")
                    // Uses its own counter and index array, so the two cycles advance
                    // independently while sharing lastSpeedAudioTime.
                    audioPlayer.speakText(AccelerometerAnnouncements.LOW_SPEED_PROMPTS[DataProcessorConstants.LOW_SPEED_MESSAGE_INDEX[lowSpeedMessageCounter]])

                    // Same cycle with three prompts, slots 0 to 2, one for each entry of
                    // LOW_SPEED_MESSAGE_INDEX.
                    if (lowSpeedMessageCounter++ > 1) {
                        lowSpeedMessageCounter = 0
                        shuffleArray(DataProcessorConstants.LOW_SPEED_MESSAGE_INDEX)
                    }
                    lastSpeedAudioTime = System.currentTimeMillis()
                    lastCoachingAnnouncementTime = System.currentTimeMillis()
                }
            }
        } else {
            if (isSpeeding) {
                isSpeeding = false
            }
        }
        return lastCoachingAnnouncementTime
    }

    /**
     * A Fisher–Yates shuffle done in place. Each position, working from the end, swaps with a
     * random index at or below it, which makes every order equally likely. Arrays of size 0 or 1
     * are left unchanged.
     */
    private fun shuffleArray(arr: IntArray) {
        val random = Random()
        for (i in arr.size - 1 downTo 1) {
            val j = random.nextInt(i + 1)
            // Swap arr[i] with the element at random index
            val temp = arr[i]
            arr[i] = arr[j]
            arr[j] = temp
        }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(SpeedEventProcessor::class.java)

        /**
         * Builds a processor with fresh timers and counters; the prompt index arrays it shuffles
         * are shared by all instances.
         */
        fun createNewSpeedEventProcessor(context: Context, jobManager: JobManager, audioPlayer: AudioPlayer,
                                         userPref: UserPref_): SpeedEventProcessor {
            return SpeedEventProcessor(context, jobManager, audioPlayer, userPref)

        }
    }

}
