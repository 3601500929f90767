/*
 * Lifecycle states of the Core, listed in order from not booted through booting and booted to
 * shutdown.
 */
package com.obsatro.business.ubi.commons.api;

public enum CoreInitializationStatus {
    NOT_BOOTED,
    BOOTING,
    BOOTED,
    SHUTDOWN
}
