package com.elririo.bp4javadevs.exception;

/**
 * Base of the errors raised while handling a protocol message, e.g. an unknown protocol id.
 */
public class MessageException extends Exception {

  private static final long serialVersionUID = 1L;

  public MessageException(String message) {
    super(message);
  }

  public MessageException(String message, Throwable cause) {
    super(message, cause);
  }
}
