/*
 * Maps the error code strings that WFC sends in a response header onto a smaller set of enum
 * categories. from compares the string with the named code constants and falls through to GENERAL
 * when nothing matches. Callers can branch on the category, while UriStreamingResultExecutor keeps
 * the raw code in the exception text. Several codes may share one category, so the category alone
 * does not identify the code.
 */
package com.obsatro.business.webfleet.connect.common;

/**
 * Error codes returned by WFC, grouped into categories
 *
 */
public enum WfcErrorCode {
     /**
      * Catch-all returned by from for every code that no branch matches.
      */
     GENERAL,
     EMPTY_RESULT,
     ACCESS_DENIED,
     ACTION_NOT_SUPPORTED,
     /**
      * Returned only for the request-limit code "8011".
      */
     FPS_FLOOD_STATE,
     LOGIN_FAILED,
     /**
      * Comes from the unit-feature code "2603"; ACTION_NOT_SUPPORTED, above, comes from "55".
      */
     NOT_SUPPORTED,
     D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY,
     D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED,
     D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE,
     D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER,
     D2V_DRIVER_HAS_NO_VEHICLE,
     REPORTING_EMAIL_INVALID,
     REPORTING_MAX_DATA_EXCEEDED,
     REPORTING_REPORT_CONFIG_INVALID,
     /**
      * Returned only for "1144".
      */
     SESSION_EXPIRED,
     /**
      * Shared by "21009", "1151" and "1152".
      */
     SESSION_CREATION_DENIED,
     REGISTERED_USER_NOT_VERIFIED
     ;

     /**
      * Codes arrive as decimal strings and are compared with equals, so "063" or " 63" would not
      * match and would give GENERAL.
      */
     public final static String RESPONSECODE_DOCUMENT_EMPTY = "63";
     public final static String RESPONSECODE_AUTH_FAILED = "1106";
     public final static String RESPONSECODE_PASSWORD_EMPTY = "1105";
     public final static String RESPONSECODE_USER_INVALID = "1101";
     public final static String RESPONSECODE_USER_INVALID_2 = "1140";
     public final static String RESPONSECODE_USERNAME_EMPTY = "1112";
     public final static String RESPONSECODE_ACCOUNT_INVALID = "1132";
     public final static String RESPONSECODE_ACCOUNT_INVALID_2 = "4107";
     public final static String RESPONSECODE_API_KEY_INVALID = "1143";
     public final static String RESPONSECODE_ACCOUNT_BLOCKED = "1130";
     public final static String RESPONSECODE_ACCESS_DENIED = "45";
     public final static String RESPONSECODE_REQUEST_LIMIT_REACHED = "8011";
     public final static String RESPONSECODE_ACTION_NOT_VALID = "55";
     public final static String RESPONSECODE_SESSION_EXPIRED = "1144";

     /**
      * Each 905x constant maps to its own D2V_ category. "9170" and "9171" map to one reporting
      * category each, while "9173" to "9177" all fall into REPORTING_REPORT_CONFIG_INVALID.
      */
     public final static String DRIVER_ASSIGNED_NON_MANUALLY = "9050";
     public final static String DRIVER_NOT_ASSIGNED_TO_VEHICLE = "9052";
     public final static String OTHER_DRIVER_NON_MANUALLY_ASSIGNED = "9051";
     public final static String DETACH_NOT_POSSIBLE_FOR_NON_MANUAL_ASSIGNED_DRIVER = "9053";
     public final static String DRIVER_HAS_NO_VEHICLE = "9059";
     public final static String EMAIL_FORMAT_INVALID = "9170";
     public final static String EMAIL_MAX_DATA_AMOUNT_EXCEEDED = "9171";
     public final static String REPORT_CONFIG_NOT_FOUND = "9173";
     public final static String REPORT_TEMPLATE_NOT_FOUND = "9174";
     public final static String REPORT_NOT_AVAILABLE = "9175";
     public final static String REPORT_GENERATION_FAILED = "9176";
     public final static String REPORT_NAME_PARAMETER_INVALID = "9177";

     /**
      * None of these four codes has a branch in from, so each comes back as GENERAL.
      */
     public final static String RESPONSECODE_OBJECTGROUP_NOEXIST = "2110";
     public final static String RESPONSECODE_BUSY_PROCESSING_OTHER_REQUEST = "8015";
     public final static String RESPONSECODE_EVENT_ALREADY_RESOLVED = "9064";
     public final static String RESPONSECODE_EVENT_ALREADY_ACKED = "9065";
     public final static String  RESPONSECODE_FEATURE_NOT_SUPPORTED_BY_UNIT = "2603";
     public final static String  RESPONSECODE_SERIAL_NO_MISSING = "21009";
     public final static String RESPONSECODE_USER_CREATE_UBI_SESSION_FAILED_UNIT_ALREADY_ASSIGNED = "1152";
     public final static String RESPONSECODE_USER_CREATE_UBI_SESSION_FAILED_NO_RMA = "1151";

     /**
      * Has its own branch and gives REGISTERED_USER_NOT_VERIFIED rather than LOGIN_FAILED.
      */
     public final static String RESPONSECODE_REGISTERED_USER_NOT_VERIFIED = "1156";

     /**
      * A null argument throws NullPointerException at the first equals, because the string is the
      * receiver. Every branch tests different values, so branch order does not change the result;
      * for example "4107" matches only the second branch and yields LOGIN_FAILED.
      */
     public final static WfcErrorCode from(String errorCode) {
          WfcErrorCode wfcErrorCode;
          if (errorCode.equals(RESPONSECODE_DOCUMENT_EMPTY)) {
               // The empty-document code becomes EMPTY_RESULT, which keeps an empty answer apart
               // from other failures.
               wfcErrorCode = EMPTY_RESULT;
          } else if (errorCode.equals(RESPONSECODE_USER_INVALID)
                || errorCode.equals(RESPONSECODE_PASSWORD_EMPTY)
                || errorCode.equals(RESPONSECODE_AUTH_FAILED)
                || errorCode.equals(RESPONSECODE_USERNAME_EMPTY)
                || errorCode.equals(RESPONSECODE_ACCOUNT_BLOCKED)
                || errorCode.equals(RESPONSECODE_ACCOUNT_INVALID)
                || errorCode.equals(RESPONSECODE_USER_INVALID_2)
                || errorCode.equals(RESPONSECODE_ACCOUNT_INVALID_2)
                || errorCode.equals(RESPONSECODE_API_KEY_INVALID)
                ) {
               // Nine codes fall into LOGIN_FAILED: invalid user or account (two each), empty user
               // name or password, failed authentication, blocked account and invalid API key.
               wfcErrorCode = LOGIN_FAILED;
          } else if(errorCode.equals(RESPONSECODE_REGISTERED_USER_NOT_VERIFIED)) {
               wfcErrorCode = REGISTERED_USER_NOT_VERIFIED;
          } else if(errorCode.equals(RESPONSECODE_REQUEST_LIMIT_REACHED)) {
               wfcErrorCode = FPS_FLOOD_STATE;
          } else if(errorCode.equals(RESPONSECODE_ACCESS_DENIED)) {
               wfcErrorCode = ACCESS_DENIED;
          } else if(errorCode.equals(RESPONSECODE_FEATURE_NOT_SUPPORTED_BY_UNIT)) {
               wfcErrorCode = NOT_SUPPORTED;
          } else if (errorCode.equals(DRIVER_ASSIGNED_NON_MANUALLY)) {
               wfcErrorCode = D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY;
          } else if (errorCode.equals(DRIVER_NOT_ASSIGNED_TO_VEHICLE)) {
               wfcErrorCode = D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE;
          } else if (errorCode.equals(OTHER_DRIVER_NON_MANUALLY_ASSIGNED)) {
               wfcErrorCode = D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED;
          } else if (errorCode.equals(DETACH_NOT_POSSIBLE_FOR_NON_MANUAL_ASSIGNED_DRIVER)) {
               wfcErrorCode = D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER;
          } else if (errorCode.equals(DRIVER_HAS_NO_VEHICLE)) {
               wfcErrorCode = D2V_DRIVER_HAS_NO_VEHICLE;
          } else if (errorCode.equals(EMAIL_FORMAT_INVALID)) {
               wfcErrorCode = REPORTING_EMAIL_INVALID;
          } else if (errorCode.equals(EMAIL_MAX_DATA_AMOUNT_EXCEEDED)) {
               wfcErrorCode = REPORTING_MAX_DATA_EXCEEDED;
          } else if (errorCode.equals(REPORT_CONFIG_NOT_FOUND) ||
                    errorCode.equals(REPORT_TEMPLATE_NOT_FOUND) ||
                    errorCode.equals(REPORT_NOT_AVAILABLE) ||
                    errorCode.equals(REPORT_GENERATION_FAILED) ||
                    errorCode.equals(REPORT_NAME_PARAMETER_INVALID)) {
               // Five report codes share this category, so only the raw string tells them apart.
               wfcErrorCode = REPORTING_REPORT_CONFIG_INVALID;
          } else if (errorCode.equals(RESPONSECODE_SESSION_EXPIRED)) {
               wfcErrorCode = SESSION_EXPIRED;
          } else if (errorCode.equals(RESPONSECODE_ACTION_NOT_VALID)) {
               wfcErrorCode = ACTION_NOT_SUPPORTED;
          } else if (errorCode.equals(RESPONSECODE_SERIAL_NO_MISSING)
                || errorCode.equals(RESPONSECODE_USER_CREATE_UBI_SESSION_FAILED_NO_RMA)
                || errorCode.equals(RESPONSECODE_USER_CREATE_UBI_SESSION_FAILED_UNIT_ALREADY_ASSIGNED)) {
               wfcErrorCode = SESSION_CREATION_DENIED;
          } else {
               // Reached by any string not listed above, including codes that have a constant here
               // but no branch.
               wfcErrorCode = GENERAL;
          }

          return wfcErrorCode;
     }
}
