/*
 * Immutable sender id and token pair, matching by name the keys of the SendGcmRegistrationToken
 * message.
 */
package com.obsatro.business.ubi.commons.api;

public class GcmRegistrationParameter {
    public GcmRegistrationParameter (final String senderId,
                                     final String token) {
        this.senderId = senderId;
        this.token = token;
    }

    public final String senderId;

    public final String token;
}
