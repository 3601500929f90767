package com.bosch.phyd.sdk;

/**
 * Kind of licence in a {@link ConnectionConfiguration}: permanent (sent with the connection mode)
 * or temporary (sent with a counter).
 */
public enum LicenseType {
    LICENSE_TYPE_PERMANENT,
    LICENSE_TYPE_TEMPORARY,
}
