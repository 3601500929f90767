package com.elririo.bp4javadevs.range;

/**
 * A value lies outside its permitted range.
 */
public class RangeViolationException extends Exception {

  private static final long serialVersionUID = 1L;

  public RangeViolationException(String message) {
    super(message);
  }
}
