package com.bosch.phyd.sdk;

import java.util.EnumSet;

class ReceivedWatchDogMessage
    implements ReceivedMessage
{
    // Public static methods and properties.

    // Determines if an instance of this class can handle data.
    static boolean canHandleData(byte[] data)
    {
        byte[] pattern = {(byte) 0xc0, (byte) 0x01};

        // The data must be exactly three bytes: the c0 01 prefix plus one status byte. Null data
        // is not accepted here, so the constructor checks for null first.
        return data.length == 3 && DataUtils.hasPrefix(data, pattern);
    }

    // Private properties.
    private int mStatus;
    private EnumSet<IndicatedHardwareError> mIndicatedErrors;

    // Protected methods.
    /*
        Initializes with raw data from the device and parses
        the status byte for indicated errors.

        If the data can't be handled by this class, an InvalidInputException is thrown.
     */
    protected ReceivedWatchDogMessage(byte[] data)
    {
        // Checks if data can be handled.
        if (data == null || !canHandleData(data)) {
            throw new InvalidInputException("ReceivedWatchDogMessage cannot handle data.");
        }

        // The status is read unsigned, which keeps it in 0..255 for the bit tests below.
        mStatus = DataUtils.unsignedByteAtIndex(2, data);
        // This must run after mStatus is set, because parsing reads it.
        mIndicatedErrors = parseIndicatedErrors();
    }

    int getStatus()
    {
        return mStatus;
    }

    EnumSet<IndicatedHardwareError> getIndicatedErrors()
    {
        return mIndicatedErrors;
    }

    EnumSet<IndicatedHardwareError> parseIndicatedErrors()
    {
        // Parses errors.
        EnumSet<IndicatedHardwareError> indicatedHardwareErrors =
                EnumSet.noneOf(IndicatedHardwareError.class);

        // Parses the status byte; bit 0x10 flags that errors are indicated.
        if ((mStatus & 0x10) != 0) {
            // Error flags come only from the low four bits. Other upper bits besides 0x10 are
            // ignored.
            int byte1 = mStatus & 0x0f;

            // Checks for Bluetooth errors.
            if ((byte1 & IndicatedHardwareError.ERROR_IN_BLUETOOTH.getValue()) ==
                    IndicatedHardwareError.ERROR_IN_BLUETOOTH.getValue()) {
                // Each check requires every bit of the error's value to be set before that error
                // is added.
                indicatedHardwareErrors.add(IndicatedHardwareError.ERROR_IN_BLUETOOTH);
            }

            // Checks for G-sensor errors.
            if ((byte1 & IndicatedHardwareError.ERROR_IN_G_SENSOR.getValue()) ==
                    IndicatedHardwareError.ERROR_IN_G_SENSOR.getValue()) {
                indicatedHardwareErrors.add(IndicatedHardwareError.ERROR_IN_G_SENSOR);
            }

            // Checks for acceleration module errors.
            if ((byte1 & IndicatedHardwareError.ERROR_IN_ACCELERATION_MODULE.getValue()) ==
                    IndicatedHardwareError.ERROR_IN_ACCELERATION_MODULE.getValue()) {
                indicatedHardwareErrors.add(IndicatedHardwareError.ERROR_IN_ACCELERATION_MODULE);
            }

            // Checks for EEPROM errors.
            if ((byte1 & IndicatedHardwareError.ERROR_IN_EEPROM.getValue()) ==
                    IndicatedHardwareError.ERROR_IN_EEPROM.getValue()) {
                indicatedHardwareErrors.add(IndicatedHardwareError.ERROR_IN_EEPROM);
            }
        }

        // NONE is added only when nothing matched, so the set is never empty. For example, status
        // 0x00 or 0x10 gives {NONE}.
        if (indicatedHardwareErrors.isEmpty()) {
            indicatedHardwareErrors.add(IndicatedHardwareError.NONE);
        }

        return indicatedHardwareErrors;
    }
    @Override
    public String getDataBreakDown() {
        // Watchdog messages give no breakdown, so callers receive null.
        return null;
    }
}
