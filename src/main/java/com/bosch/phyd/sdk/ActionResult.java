package com.bosch.phyd.sdk;

/**
 * Outcome of an {@link Action}, reported through {@link ActionResultListener}.
 */
public enum ActionResult {
    SUCCESS,
    UNKNOWN_ERROR,
    TIMEOUT,
    INVALID_MODE,
}
