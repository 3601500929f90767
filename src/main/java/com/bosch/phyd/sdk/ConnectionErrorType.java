package com.bosch.phyd.sdk;

/**
 * Why a connection attempt failed or was aborted; carried by {@link ConnectionError}.
 */
public enum ConnectionErrorType {
    ANOTHER_ACTIVE_CONNECTION,
    BEACON_VALUES_ERROR,
    BLUETOOTH_GATT_NULL,
    CANNOT_FIND_MAIN_SERVICE,
    CANNOT_FIND_READ_CHARACTERISTIC,
    CANNOT_FIND_WRITE_CHARACTERISTIC,
    COMMUNICATION_ERROR,
    INTERNAL_GATT_ERROR,
    /**
     * The device refused the connection; {@link ConnectionError#getReturnCode()} tells why.
     */
    TEP_ERROR,
    TIME_OUT_ERROR,
    UNSUPPORTED_FIRMWARE,
}
