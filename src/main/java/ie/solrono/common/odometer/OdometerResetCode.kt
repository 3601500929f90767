package ie.solrono.common.odometer

/**
 * Which kind of odometer reset, if any, has been applied.
 */
enum class OdometerResetCode {
    NO_RESET,
    REG_RESET, //RESET DURING FIRST REGISTRATION
    SET_RESET //THIS RESET CAN COME FROM DEVICE SETTINGS
}
