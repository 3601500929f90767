package com.bosch.phyd.sdk;

/**
 * Autocalibration state of a device, as last reported by its autocalibration messages.
 */
public enum AutocalibrationStatus {
    UNKNOWN,
    CALIBRATING,
    CALIBRATED,
}
