/*
 * Maps the status byte of a crash message to a severity level, from NONE (0) to MASSIVE (4).
 */
package com.bosch.phyd.sdk;

/**
 * Status of crash notification - how severe crash is.
 */
public enum CrashSeverity {
    NONE(0x0),
    SMALL(0x1),
    START(0x2),
    MEDIUM(0x3),
    MASSIVE(0x4);

    private int value;

    CrashSeverity(int value) {
        if (value <= 4) {
            this.value = value;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches all constants in turn. A value with no match, such as 5, throws rather than
     * returning null.
     */
    public static CrashSeverity getValue(int givenValue) {
        for (CrashSeverity severity: CrashSeverity.values()) {
            if (severity.value == givenValue) {
                return severity;
            }
        }
        throw new InvalidInputException("Given Crash status doesn't exist. Crash status: " + givenValue);
    }
}
