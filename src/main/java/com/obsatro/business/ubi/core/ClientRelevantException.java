/*
 * Checked exception carrying a UbiErrorCode and an optional description; the one-argument
 * constructor leaves description null. No message reaches Exception, so getMessage() returns null
 * and callers read the two getters instead.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;

public class ClientRelevantException extends Exception {
    private static final long serialVersionUID = 1L;

    private final UbiErrorCode errorCode;
    private final String description;

    public ClientRelevantException(UbiErrorCode errorCode) {
        this(errorCode, null);
    }

    public ClientRelevantException(UbiErrorCode errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public UbiErrorCode getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

}
