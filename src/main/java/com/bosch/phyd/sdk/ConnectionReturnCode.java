package com.bosch.phyd.sdk;

/**
 * This Enum contains information about establishing connection attempt failure.
 */
public enum ConnectionReturnCode {
    /**
     * 0x100 can never equal an unsigned byte (0-255), so UNKNOWN only comes back as the fallback.
     */
    UNKNOWN(0x100),
    NORMAL(0xC0),
    WRONG_MESSAGE_SIZE(0xC1),
    LICENSE_KEY_EXPIRED(0xC2),
    LICENSE_KEY_NOT_VALID(0xC3),
    LICENSE_SWITCH_NOT_ALLOWED(0xC4),
    ;

    private int mValue;

    ConnectionReturnCode(int value) {
        this.mValue = value;
    }

    /**
     * Unlisted values, e.g. 0xC5, give UNKNOWN instead of an exception.
     */
    static ConnectionReturnCode getByValue(int value) {
        ConnectionReturnCode[] returnCodes = ConnectionReturnCode.values();
        for (ConnectionReturnCode currentCode : returnCodes) {
            if (currentCode.mValue == value) {
                return currentCode;
            }
        }
        return UNKNOWN;
    }

    /**
     * Checks if given value corresponds to success of code
     *
     * @return True if success, false if something went wrong
     */
    boolean isSuccessful() {
        // Only NORMAL (0xC0) counts as success; UNKNOWN is a failure.
        return this.mValue == NORMAL.mValue;
    }

    public int getValue() {
        return mValue;
    }
}
