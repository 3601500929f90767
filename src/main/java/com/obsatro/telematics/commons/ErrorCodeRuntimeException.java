/*
 * An unchecked exception that carries any enum as its error code. It has a helper that turns any
 * Exception into this type, and a lookup that maps the code to a display string resource id when
 * the enum implements DisplayableText.
 */
package com.obsatro.telematics.commons;

import com.obsatro.business.commons.application.ErrorCodeException;

public class ErrorCodeRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Enum<?> errorCode;

    public ErrorCodeRuntimeException(Enum<?> errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCodeRuntimeException(Enum<?> errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodeRuntimeException(Enum<?> errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCodeRuntimeException(Enum<?> errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * The cast is unchecked, so a caller that asks for the wrong enum type gets a
     * ClassCastException at its own assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <ERROR_CODE extends Enum<?>> ERROR_CODE getErrorCode() {
        return (ERROR_CODE) errorCode;
    }

    /**
     * Returns the same instance if it is already this type. A checked ErrorCodeException is
     * wrapped and keeps its errorCode and message. Anything else becomes GENERAL with the original
     * as cause, and a null argument gives GENERAL with no cause.
     */
    public static ErrorCodeRuntimeException getErrorCodeExceptionFrom(Exception ex) {
        if (ex instanceof ErrorCodeRuntimeException) {
            return (ErrorCodeRuntimeException) ex;
        }
        if (ex instanceof ErrorCodeException) {
            ErrorCodeException errorCodeException = (ErrorCodeException)ex;
            return new ErrorCodeRuntimeException(errorCodeException.errorCode, ex.getMessage(), ex);
        }
        return new ErrorCodeRuntimeException(ErrorCode.GENERAL, ex);
    }

    /**
     * The nested ErrorCode enum does not implement DisplayableText, so GENERAL, INTERRUPTED,
     * TIMEOUT and a null code all yield defaultResId.
     */
    public int getErrorCodeMessageResId(int defaultResId) {
        if (errorCode instanceof DisplayableText) {
            return ((DisplayableText) errorCode).getStringResId();
        }
        return defaultResId;
    }

    /**
     * A generic error code.
     */
    public enum ErrorCode {
        GENERAL,
        INTERRUPTED,
        TIMEOUT,
    }
}
