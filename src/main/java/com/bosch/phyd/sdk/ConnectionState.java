package com.bosch.phyd.sdk;

/**
 * State of a {@link Connection}.
 */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
}
