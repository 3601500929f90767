package com.bosch.phyd.sdk;

import java.util.EnumSet;

/**
 * Implement this interface to observe changes of the indicated hardware errors.
 */
public interface HardwareErrorListener {

    /**
     * This method will be called when the indicated hardware errors changed.
     * You can find out about more details of the hardware error like Bluetooth, acceleration module, G sensor or error of eeprom in {@link IndicatedHardwareError}.
     *
     * @param connection            The connection advertising the indicated hardware errors.
     * @param indicatedHardwareErrors A {@link EnumSet} with all the indicated hardware errors.
     */
    void onIndicatedHardwareErrorsChanged(Connection connection, EnumSet<IndicatedHardwareError> indicatedHardwareErrors);
}
