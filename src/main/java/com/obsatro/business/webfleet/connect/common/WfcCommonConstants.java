/*
 * Shared string and char constants: the preference keys used by WfcContext, URL parts, request
 * parameter values and the names of the response headers that carry WFC errors.
 */
package com.obsatro.business.webfleet.connect.common;

/**
 * Constants commonly used by several actions.
 *
 */
public interface WfcCommonConstants {

     String HTTP = "http";
     String HTTPS = "https";
     String WFC_HOST_DEFAULT = "https://203.0.113.10";
     /**
      * With a null default, loadHttpClientConfig finds no text and builds a config without a
      * proxy.
      */
     String WFC_PROXY_DEFAULT = null;

     String PATH = "/extern";

     String WFC_PASSWORD_KEY = "WFC_PASSWORD_KEY";
     String WFC_USER_KEY = "WFC_USER_KEY";
     String WFC_ACCOUNT_KEY = "WFC_ACCOUNT_KEY";
     String WFC_HOST_KEY = "WFC_HOST_KEY";
     String WFC_PROXY_KEY = "WFC_PROXY_KEY";
     String WFC_API_KEY = "WFC_API_KEY";

     char COLUMN_SEPARATOR = ',';
     String SEPARATOR_VALUE = "3";
     String USER_DEFINED_RANGE_PATTERN = "ud";
     String CONTRACT_RANGE_PATTERN = "c";
     String OUTPUT_FORMAT_CSV = "csv";
     String OUTPUT_FORMAT_JSON = "json";

     String TRUE = "true";

     /**
      * Read by UriStreamingResultExecutor; any value in this header makes it throw.
      */
     String WFC_ERROR_CODE_HEADER = "X-WEBFLEET-Errorcode";

     String WFC_ERROR_MESSAGE_HEADER = "X-WEBFLEET-Errormessage";
}
