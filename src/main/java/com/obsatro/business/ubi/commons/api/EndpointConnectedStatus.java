package com.obsatro.business.ubi.commons.api;

/**
 * Collection of values describing status of connections to WFM and dongle.
 */
public enum EndpointConnectedStatus {
    /**
     * Initial state. Unclear if WFM and dongle are connected. Core was not yet initialized.
     */
    NOT_INITIALIZED,

    /**
     * Core disconnected both endpoints.
     */
    NONE_CONNECTED,

    /**
     * WFM only endpoint is connected.
     */
    WFM_ONLY,

    /**
     * Dongle only endpoint is connected.
     */
    DONGLE_ONLY,

    /**
     * Both endpoints are connected and data can flow.
     */
    DUAL
}
