/*
 * Status code constants built from bit shifts; every error constant except UNKNOWN includes the 1
 * << 4 bit that ANY_ERROR holds alone.
 */
package com.bosch.phyd.sdk;

class DeviceStatus {
    static int ANY_ERROR = (1 << 4);
    static int BLUETOOTH_ERROR = (1 << 4) + 1;
    static int SENSOR_ERROR = (1 << 4) + 2;
    static int ACCELERATION_MODULE_ERROR = (1 << 4) + (1 << 2);
    static int UNKNOWN = (1 << 8);
    static int OVERFLOW_ERROR = (1 << 5) + (1 << 4);
    static int EEPROM_ERROR = (1 << 4) + (1 << 3);
    static int WATCHDOG_ERROR = (1 << 6) + (1 << 4);
}
