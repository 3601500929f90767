/*
 * Holds signed force thresholds for the accelerometer processors: forward and left-turn values are
 * positive, while braking and right-turn values are negative. Start and end levels decide when an
 * event is open. The sending minimums filter closed events. The audio minimums are compared with
 * the absolute peak plus the coaching offset.
 */
package ie.solrono.trips.processor.accelerometer

object AccelerometerConstants {
    const val START_EVENT_FORCE_FOR_ACCEL = 0.1
    const val END_EVENT_FORCE_FOR_ACCEL = 0.1
    const val START_EVENT_FORCE_FOR_BREAKING = -0.2
    const val END_EVENT_FORCE_FOR_BREAKING = -0.2
    const val START_EVENT_FORCE_FOR_LEFT_TURN = 0.1
    const val END_EVENT_FORCE_FOR_LEFT_TURN = 0.1
    const val START_EVENT_FORCE_FOR_RIGHT_TURN = -0.1
    const val END_EVENT_FORCE_FOR_RIGHT_TURN = -0.1

    /**
     * A minimum of 0.0 checked with a strict greater-than lets any positive measured duration
     * pass, but a zero duration fails.
     */
    const val MIN_EVENT_LENGTH_FOR_BREAKING_IN_SEC = 0.0
    const val MIN_FORCE_FOR_BREAKING_FOR_SENDING = -0.35
    const val MIN_EVENT_LENGTH_FOR_ACCEL_IN_SEC = 1.0
    const val MIN_FORCE_FOR_ACCEL_FOR_SENDING = 0.25
    const val MIN_EVENT_LENGTH_FOR_RIGHT_TURN_IN_SEC = 0.0
    const val MIN_FORCE_FOR_RIGHT_TURN_FOR_SENDING = -0.35
    const val MIN_EVENT_LENGTH_FOR_LEFT_TURN_IN_SEC = 0.0
    const val MIN_FORCE_FOR_LEFT_TURN_FOR_SENDING = 0.35

    /**
     * This is the default audio threshold for event types other than acceleration and cornering,
     * for example braking.
     */
    const val MIN_ACCELEROMETER_EVENT_MAG_FOR_AUDIO = 0.4
    const val MIN_ACC_ACCELEROMETER_EVENT_MAG_FOR_AUDIO = 0.3
    const val MIN_NEGATIVE_CORNERING_ACCELEROMETER_EVENT_MAG_FOR_AUDIO = 0.475
    const val MIN_POSITIVE_CORNERING_ACCELEROMETER_EVENT_MAG_FOR_AUDIO = 0.465
}
