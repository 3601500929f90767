package com.bosch.phyd.sdk;

/**
 * Operations on a connected device whose result comes back through {@link ActionResultListener}.
 */
public enum Action {
    BLINK_MODE_CHANGE,
    OFFLINE_EVENT_STORAGE_CHANGE,
    BEACON_VALUES_CHANGE,
}
