/*
 * Checked exception that carries an enum error code along with the usual message and cause. Any
 * enum constant can serve as the code, and GeneralAppErrorCode.GENERAL provides a generic one.
 */
package com.obsatro.business.commons.application;

public class ErrorCodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public enum GeneralAppErrorCode {
        GENERAL
    }

    /**
     * The constructors do not check the code, so it can be null.
     */
    public final Enum<?> errorCode;

    public ErrorCodeException(Enum<?> errorCode, final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(Enum<?> errorCode, final String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(Enum<?> errorCode) {
        super();
        this.errorCode = errorCode;
    }

}
