package com.bosch.phyd.sdk;

/**
 * Thrown when data or parameters handed to the SDK, or received from the device, are not valid.
 */
public class InvalidInputException extends RuntimeException {

    public InvalidInputException(String message) {
        super(message);
    }
}
