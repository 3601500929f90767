/*
 * Shared constants for the trip data processors: announcement and update intervals in
 * milliseconds, a speed limit for audio, message index sets and fixed histogram strings.
 */
package ie.solrono.trips.processor

object DataProcessorConstants {
    /**
     * Multiplication is left to right, so this is (15 * 60) * 1000L = 900000 ms, which is 15
     * minutes, typed as Long.
     */
    const val INTERIM_EVENT_UPDATE_INTERVAL = 15 * 60 * 1000.toLong()

    const val HIGH_SPEED_AUDIO_THRESHOLD = 130
    const val MIN_TIME_SINCE_LAST_SPEED_ANNOUNCEMENT = 60 * 15 * 1000.toLong()
    /**
     * 60 * 3 * 1000 gives 180000 ms, which is three minutes.
     */
    const val SPEED_EVENT_THRESHOLD = 60 * 3 * 1000.toLong()
    /**
     * Here the product is computed as an Int first and then widened, giving 30000 ms.
     */
    const val MIN_TIME_SINCE_LAST_COACHING_ANNOUNCEMENT = (30 * 1000).toLong()

    val HIGH_SPEED_MESSAGE_INDEX = intArrayOf(0, 1, 2, 3)
    val LOW_SPEED_MESSAGE_INDEX = intArrayOf(0, 1, 2)

    const val LR_FORCE_HIST_VAL = "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*"


    const val FORCE_HIST_VAL = "0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*"
    const val SPEED_HIST_VAL = " 0.0000*0.0000*0.0000*0.0000*0.0000*0.0000*0.0000* 0.0000*0.0000*0.0000*0.0000*1.0000*0.0000*0.0000*"
}
