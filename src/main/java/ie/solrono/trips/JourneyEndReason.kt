/*
 * Lists the ways a journey can end. EndEventJob reports the chosen value by its ordinal, so the
 * trailing numbers mark the codes that are sent.
 */
package ie.solrono.trips

/**
 * Keep the declaration order fixed and add entries only at the end, or every later code shifts.
 */
enum class JourneyEndReason {

    /**
     * Engine Off
     */
    ENGINE_OFF_REASON,  // 0

    DISCONNECTED_FROM_DONGLE_REASON,  // 1

    TOMTOM_SERVICE_DISCONNECTED_REASON,  // 2

    /**
     * Service get destroyed
     */
    SERVICE_DESTROYED_REASON,  // 3

    /**
     * Firmware update in progress
     */
    FIRMWARE_UPDATE_IN_PROGRESS,  // 4

    LOCATION_SERVICE_NOT_VALID,  // 5

    CRITICAL_DEVICE_ERROR,  // 6

    LOCATION_SERVICE_TIMED_OUT,  // 7

    CRITICAL_LOCATION_SERVICE_ERROR,  // 8

    DEVICE_CONNECTION_ERROR,  // 9

    PAIRED_DEVICES_TEST,  // 10

    SETTINGS_TEST_FINISHED,  // 11

    DEVICE_SETUP_FINISHED
    // 12
}
