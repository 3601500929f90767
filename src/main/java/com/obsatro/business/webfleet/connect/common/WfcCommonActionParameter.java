package com.obsatro.business.webfleet.connect.common;

/**
 * List of common parameters that may be used for all WFC action requests
 *
 */
public enum WfcCommonActionParameter {
     /**
      * These are lowercase constants, so name() gives the spelling written here, underscores
      * included.
      */
     account, username, password, action, lang, apikey, useUTF8, useISO8601, separator, range_pattern,
     rangefrom_string, rangeto_string, columnfilter, modified_since, objectuid, driverno, ttbmobosver,
     ttbmobappver, outputformat, sessiontoken, serialno
}
