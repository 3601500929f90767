package com.obsatro.business.ubi.commons.api;

import com.obsatro.business.commons.api.IntIdentifiable;

/**
 * Business Errors. Sever/Dongle communication errors are also reported through callback {@link ServiceClientCallback#onConnectionStatusUpdate}.
 */
public enum UbiErrorCode implements IntIdentifiable {
    /**
     * Codes are explicit and have gaps (7, 10, 12, 17 to 24 are unused), so ordinal() never
     * matches errorCode. Use getId() for the numeric value.
     */
    GENERAL_ERROR_IN_CORE(0),
    ERROR_IN_TEST_WFM_SERVER(1),
    ERROR_IN_TEST_DONGLE_SERVER(2),
    NO_MESSAGE_HANDLER_DEFINED_FOR_ID(3),
    USERNAME_MISSING_OR_MALFORMED(4),
    PASSWORD_MISSING_OR_MALFORMED(5),
    DONGLE_BT_ADDRESS_MISSING(6),
    CORE_IN_INITIALIZATION(8),
    CORE_SHUTDOWN(9), 
    CLOCK_SYNC_REASON_MISSING(11),
    DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_VIA_DUAL_CONNECTION_REQUIRED(13),
    DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED(14),
    UPDATE_FIRMWARE_NOT_POSSIBLE_FIRMWARE_FILE_ID_MISSING(15),
    ACTIVATION_FINALLY_FAILED_ON_DONGLE(16),
    CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON(25),
    CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE(26),
    API_KEY_MISSING_OR_INVALID(27),
    /** Missing or negative or > Long.MAX_VALUE or not numerical value. */
    ODOMETER_MISSING_OR_MALFORMED(28),
    /** Client/App specific error. */
    CORE_ALREADY_BOOTED(29),
    USER_INITIATED_CLOCK_SYNC_FAILED(30),
    CUSTOMER_ACTIVATION_KEY_MISSING(31),
    /**
     * Device was prior connected successfully using the CustomerActivationKey and a Dongle-BTAddress. With the actual CustomerActivationKey the WakeUp with a
     * different Dongle-BTAddress is failing.
     */
    WAKEUP_VIA_DONGLE_FAILED_NOT_YET_ACTIVATED(32),
    /**
     * Device was prior connected successfully using a different Dongle-BTAddress then with the actual WakeUp attempt and the actual WakeUp attempt is failing.
     */
    WAKEUP_VIA_DONGLE_FAILED_BT_ADDRESS_DIFFERS(33),
    WEBFLEET_MESSAGING_SERVER_HOST_NAME_MISSING_OR_INVALID(34),
    WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID(35),
    WEBFLEET_CONNECT_SERVER_HOST_NAME_MISSING_OR_INVALID(36),
    CORE_BOOT_REQUIRED(37),
    CORE_ALREADY_BOOTING(38),
    /**
     * The semicolon sits on its own line, so adding a constant only takes a comma after this one.
     */
    GCM_DATA_MISSING(39)
    ;

    /**
     * Numeric code returned by getId() and printed by toString().
     */
    public final int errorCode;

    private UbiErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getId() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Prints, for example, "28 - ODOMETER_MISSING_OR_MALFORMED". Code that needs just the
        // constant name should call name().
        return errorCode + " - " + name();
    }

}
