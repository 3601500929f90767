package com.obsatro.business.ubi.commons.api;

/**
 * Specifies the reason to disconnect from the dongle.
 */
public class DisconnectReasonParameter {

    /**
     * Raw int code; no check limits it to known reasons.
     */
    public final int reason;

    public DisconnectReasonParameter (final int reason) {
        this.reason = reason;
    }
}
