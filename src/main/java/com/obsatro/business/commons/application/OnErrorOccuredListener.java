package com.obsatro.business.commons.application;

/**
 * Accepts any enum, so apps can pass their own error codes as well as CommonErrorCode.
 */
public interface OnErrorOccuredListener {

  /**
   * Called when an error occurred. The {@link CommonErrorCode} values may be used as error codes.
   *
   * @param errorCode the error code
   */
  void onErrorOccured(Enum<?> errorCode);

  public enum CommonErrorCode {
    GENERAL_APP_ERROR, DATABASE_ERROR,
  }
}
