/*
 * Chooses a spoken coaching prompt for an accelerometer event by stepping through index arrays
 * kept in AccelerometerAnnouncements. The companion counters are shared by every caller and start
 * at -1, so the first increment reads position 0. When a counter passes the last position, it goes
 * back to 0 and its index array is reshuffled in place. Each prompt in a group is therefore used
 * once per pass, in a random order. A speed above 30 selects the high-speed groups.
 */
package ie.solrono.util.trip

import ie.solrono.driverintelligencelogger.LoggerFactory
import java.util.Random

class AcceleerometerTripAnnouncementsUtil {
    companion object {

        private val logger = LoggerFactory.getLogger(AcceleerometerTripAnnouncementsUtil::class.java)

        /**
         * One position counter for each prompt group; -1 means no prompt has been taken from that
         * group yet.
         */
        var braking_message_counter = -1
        var high_speed_corner_message_counter = -1
        var low_speed_accelleration_message_counter = -1
        var high_speed_accelleration_message_counter = -1

        // Ordinal 0 is acceleration, 1 is braking, anything else is cornering
        fun getNextAudioMsgForAccelerometerEvent(accelerometerEventTypeOrdinal: Int, eventSpeed: Int): String? {

            var RET_MSG: String? = null

            try {
                when (accelerometerEventTypeOrdinal) {
                    0 -> if (eventSpeed > 30) {
                        high_speed_accelleration_message_counter++
                        if (high_speed_accelleration_message_counter > 2) {
                            high_speed_accelleration_message_counter = 0
                            shuffleArray(AccelerometerAnnouncements.high_speed_accelleration_message)
                        }
                        RET_MSG = AccelerometerAnnouncements.HIGH_SPEED_ACCELERATION_PROMPTS[AccelerometerAnnouncements.high_speed_accelleration_message[high_speed_accelleration_message_counter]]
                    } else {
                        low_speed_accelleration_message_counter++
                        if (low_speed_accelleration_message_counter > 3) {
                            low_speed_accelleration_message_counter = 0
                            shuffleArray(AccelerometerAnnouncements.low_speed_accelleration_message)
                        }
                        RET_MSG = AccelerometerAnnouncements.LOW_SPEED_ACCELERATION_PROMPTS[AccelerometerAnnouncements.low_speed_accelleration_message[low_speed_accelleration_message_counter]]
                    }

                    1 -> {
                        braking_message_counter++
                        if (braking_message_counter > 2) {
                            braking_message_counter = 0
                            shuffleArray(AccelerometerAnnouncements.braking_message)
                        }
                        RET_MSG = AccelerometerAnnouncements.BREAKING_PROMPTS[AccelerometerAnnouncements.braking_message[braking_message_counter]]
                    }

                    else -> if (eventSpeed > 30) {
                        high_speed_corner_message_counter++
                        if (high_speed_corner_message_counter > 1) {
                            high_speed_corner_message_counter = 0
                            shuffleArray(AccelerometerAnnouncements.high_speed_corner_message)
                        }
                        RET_MSG = AccelerometerAnnouncements.HIGH_SPEED_CORNER_PROMPTS[AccelerometerAnnouncements.high_speed_corner_message[high_speed_corner_message_counter]]
                    } else {
                        // Low-speed cornering has a single prompt, so it needs no counter or
                        // shuffle.
                        RET_MSG = AccelerometerAnnouncements.LOW_SPEED_CORNER_PROMPTS[0]
                    }
                }

            } catch (e: Exception) {
                // Any exception, such as an index out of range, is logged, and the method returns
                // null.
                logger.error("Failed to  announcement", e)
            }

            return RET_MSG
        }

        // Fisher-Yates shuffle in place
        fun shuffleArray(ar: IntArray) {
            // Each call creates a new Random. The loop swaps ar[i] with a random position in 0..i,
            // and an array of size 0 or 1 is left unchanged.
            val rnd = Random()
            for (i in ar.size - 1 downTo 1) {
                val index = rnd.nextInt(i + 1)
                val a = ar[index]
                ar[index] = ar[i]
                ar[i] = a
            }
        }
    }
}
