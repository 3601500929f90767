package com.bosch.phyd.sdk;

/**
 *  Class containing info about a connection failure.
 *  Parameter {@link #getConnectionErrorType()} is available in every failure and based on its value you can decide what to do further.
 *  {@link #getReturnCode()} is an additional parameter that is provided when failure originates from incorrect message received from the phyd device, {@link #getConnectionErrorType()} = {@link ConnectionErrorType#TEP_ERROR}.
 */
public final class ConnectionError {
    /**
     * Holds either TEP_ERROR with the return code from the device, or another error type with the
     * return code UNKNOWN.
     */
    private ConnectionReturnCode mConnectionReturnCode;
    private ConnectionErrorType mConnectionErrorType;

    protected ConnectionError(ConnectionReturnCode returnCode) {
        if (returnCode == null) {
            throw new InvalidInputException("ConnectionError parameters are missing.");
        }
        // This constructor always yields TEP_ERROR. A null code is rejected rather than mapped to
        // UNKNOWN.
        this.mConnectionErrorType = ConnectionErrorType.TEP_ERROR;
        this.mConnectionReturnCode = returnCode;
    }

    protected ConnectionError(ConnectionErrorType connectionErrorType) {
        if (connectionErrorType == null) {
            throw new InvalidInputException("ConnectionError parameters are missing.");
        }
        this.mConnectionErrorType = connectionErrorType;
        // UNKNOWN is 0x100, above any single-byte value, so it cannot be mistaken for a code sent
        // by the device.
        this.mConnectionReturnCode = ConnectionReturnCode.UNKNOWN;
    }

    public ConnectionReturnCode getReturnCode() {
        return this.mConnectionReturnCode;
    }

    public ConnectionErrorType getConnectionErrorType() {
        return mConnectionErrorType;
    }

}
