package com.bosch.phyd.sdk;

import java.io.Serializable;

/**
 * All values which are sent in the {@link HardwareErrorListener#onIndicatedHardwareErrorsChanged(Connection, EnumSet)} method.
 */
public enum IndicatedHardwareError implements Serializable {

    /**
     * Notifies an empty hardware error.
     */
    NONE(0),
    /**
     * Notifies an error in the bluetooth internal module.
     */
    ERROR_IN_BLUETOOTH(1),
    /**
     * Notifies an error in the g sensor module.
     */
    ERROR_IN_G_SENSOR(2),
    /**
     * Notifies an error in the acceleration module.
     */
    ERROR_IN_ACCELERATION_MODULE(4),
    /**
     * Notifies an error in the eeprom.
     */
    ERROR_IN_EEPROM(8);

    /**
     * Each value is a single bit, so several errors can be combined in one mask. For example, 6
     * means G sensor plus acceleration module. NONE is 0 and sets no bit.
     */
    private int mValue;

    IndicatedHardwareError( int value ) {
        this.mValue = value;
    }
    int getValue() {
        return mValue;
    }
}
