package com.elririo.bp4javadevs.exception;

/**
 * An attribute of a compound or list could not be read or written: missing, null where forbidden, of another type,
 * or outside its range.
 */
public class AttributeAccessException extends Exception {

  private static final long serialVersionUID = 1L;

  public AttributeAccessException(String message) {
    super(message);
  }

  public AttributeAccessException(String message, Throwable cause) {
    super(message, cause);
  }
}
