package com.bosch.phyd.sdk;

import java.io.Serializable;

/**
 * This enum defines possible data routing options.
 */
public enum ConnectionMode implements Serializable {
    /**
     * eCall mode.
     */
    ECALL(1),
    /**
     * PHYD mode.
     */
    PHYD(3),
    /**
     * Combined eCall and PHYD mode.
     */
    COMBINED(4),
    /**
     * Device management mode.
     */
    DEVICE_MANAGEMENT(9),
    ;

    /**
     * Sent as the single mode byte of the connect request for permanent licenses.
     */
    int mValue;

    ConnectionMode(int value) {
        this.mValue = value;
    }

    /**
     * Returns integer value of enum element.
     *
     * @return Integer in range [1, 9].
     */
    public int getValue() {
        return mValue;
    }

    public String getStringValue() {
        switch (this) {
            case ECALL:
                return "eCall";
            case PHYD:
                return "PHYD";
            case COMBINED:
                return "Combined";
            case DEVICE_MANAGEMENT:
                return "Device Management";
        }
        // Unreachable for the four constants; Java requires a return after a switch without
        // default.
        return "Combined";
    }
}
