/*
 * Builds the request URI for a WFC action. One of the static newBaseUri methods sets the scheme,
 * authority and the fixed "/extern" path. It then adds the account, credential, language, format
 * and session query parameters, and a column filter when field names are given. Callers chain
 * param, dateParam and fromAndToParam onto the returned instance, then call makeItSo or asString.
 * Every public method except the two getters returns the same instance, and all of them append to
 * one shared Uri.Builder. Values that are null are skipped, not sent empty.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;

import com.obsatro.business.commons.api.CompleteActionColumnSet;
import com.obsatro.business.commons.tools.DateTool;

import java.util.Locale;

/**
 * Class for easy WFC {@link android.net.Uri} building
 *
 */
public class WfcUriBuilder {
    private final WfcActionName wfcActionName;
    /**
     * Set only inside newBaseUri. The constructor is private and called only there, so every
     * instance has a builder before any param call reaches it.
     */
    private Uri.Builder uriBuilder;
    /**
     * Compared with the lowercased prefix of the endpoint host. Only hosts starting with "https:"
     * get HTTPS, and every other host, including one with no scheme at all, gets plain http.
     */
    private static final String HTTPS_SCHEME = "https:";

    private WfcUriBuilder(WfcActionName wfcActionName) {
        this.wfcActionName = wfcActionName;
    }

    public WfcActionName getWfcActionName() {
        return wfcActionName;
    }

    /**
     * A null class, or an enum class that is a CompleteActionColumnSet, passes null on. That means
     * no columnfilter parameter is added. Any other enum class sends all of its constants, in
     * declaration order, as the column list.
     */
    public static <ENTITY_FIELD extends Enum<ENTITY_FIELD>> WfcUriBuilder newBaseUri(
            WfcContext wfcContext, WfcActionName actionName, Class<ENTITY_FIELD> entityFieldClass) {
        ENTITY_FIELD[] entityFieldValues = null;
        if (entityFieldClass != null && !CompleteActionColumnSet.class.isAssignableFrom(entityFieldClass)) {
            entityFieldValues = entityFieldClass.getEnumConstants();
        }
        return newBaseUri(wfcContext, actionName, entityFieldValues);
    }

    /**
     * Defaults to CSV output.
     */
    public static <ENTITY_FIELD extends Enum<ENTITY_FIELD>> WfcUriBuilder newBaseUri(
            WfcContext wfcContext, WfcActionName actionName, ENTITY_FIELD[] entityFieldEnumValues) {
        return newBaseUri(wfcContext, actionName, entityFieldEnumValues, true);
    }

    /**
     * Same as newBaseUri but asks for JSON output.
     */
    public static <ENTITY_FIELD extends Enum<ENTITY_FIELD>> WfcUriBuilder newBaseUriJsonResult(
            WfcContext wfcContext, WfcActionName actionName, ENTITY_FIELD[] entityFieldEnumValues) {
        return newBaseUri(wfcContext, actionName, entityFieldEnumValues, false);
    }

    public static <ENTITY_FIELD extends Enum<ENTITY_FIELD>> WfcUriBuilder newBaseUri(
            WfcContext wfcContext,
            WfcActionName actionName,
            ENTITY_FIELD[] entityFieldEnumValues,
            boolean csv) {
        final WfcUriBuilder ret = new WfcUriBuilder(actionName);
        final int schemeEnd = wfcContext.wfcEndpoint.host.indexOf("://");
        final String scheme = wfcContext.wfcEndpoint.host.toLowerCase().startsWith(HTTPS_SCHEME) ? "https" : "http";
        // The part after "://" becomes the authority. If "://" is absent, the whole host is used.
        final String hostname = schemeEnd < 0 ? wfcContext.wfcEndpoint.host : wfcContext.wfcEndpoint.host.substring(schemeEnd + 3);
        // encodedAuthority inserts the hostname without escaping, which keeps a port suffix such
        // as ":8443" intact.
        ret.uriBuilder = new Uri.Builder()
                .scheme(scheme)
                .encodedAuthority(hostname)
                .path("/extern")
        ;
        // Each call goes through param(String, Object). A null account, key, session token or
        // version therefore leaves that parameter out of the query.
        ret.param(WfcCommonActionParameter.account, wfcContext.wfcCredentials.accountName)
                .param(WfcCommonActionParameter.username, wfcContext.wfcCredentials.userName)
                .param(WfcCommonActionParameter.password, wfcContext.wfcCredentials.password)
                .param(WfcCommonActionParameter.lang, Locale.getDefault().getLanguage())
                .param(WfcCommonActionParameter.action, actionName.name())
                .param(WfcCommonActionParameter.apikey, wfcContext.wfcCredentials.apiKey)
                .param(WfcCommonActionParameter.useISO8601, "true")
                .param(WfcCommonActionParameter.separator, "3")
                .param(WfcCommonActionParameter.useUTF8, "true")
                .param(WfcCommonActionParameter.outputformat, csv ? "csv" : "json")
                .param(WfcCommonActionParameter.sessiontoken, wfcContext.wfcCredentials.getSessionToken())
                .param(WfcCommonActionParameter.ttbmobosver, wfcContext.getOSVersion())
                .param(WfcCommonActionParameter.ttbmobappver, wfcContext.getAppVersion());
        // The columnfilter parameter, when present, is appended after all the common parameters.
        if (entityFieldEnumValues != null) {
            ret.columns(entityFieldEnumValues);
        }
        return ret;
    }

    public WfcUriBuilder param(Enum<?> param, String value) {
        return param(param.name(), value);
    }

    public WfcUriBuilder param(Enum<?> param, Integer value) {
        return param(param.name(), value);
    }

    public WfcUriBuilder param(Enum<?> param, Long value) {
        return param(param.name(), value);
    }

    /**
     * Converts epoch milliseconds to an ISO 8601 string through DateTool before appending.
     */
    public WfcUriBuilder dateParam(Enum<?> param, long value) {
        return dateParam(param.name(), value);
    }

    /**
     * Needs both bounds. If either is null, nothing is added, not even range_pattern.
     */
    public WfcUriBuilder fromAndToParam(Long fromInMillis, Long toInMillis) {
        if (fromInMillis != null && toInMillis != null) {
            param(WfcCommonActionParameter.range_pattern, "ud");
            this.dateParam(WfcCommonActionParameter.rangefrom_string, fromInMillis);
            this.dateParam(WfcCommonActionParameter.rangeto_string, toInMillis);
        }
        return this;
    }

    /**
     * The strings are appended unchanged, so they must already be ISO 8601.
     */
    public WfcUriBuilder fromAndToParam(String fromISO8601, String toISO8601) {
        if (fromISO8601 != null && toISO8601 != null) {
            param(WfcCommonActionParameter.range_pattern, "ud");
            this.param(WfcCommonActionParameter.rangefrom_string, fromISO8601);
            this.param(WfcCommonActionParameter.rangeto_string, toISO8601);
        }
        return this;
    }

    /**
     * Uri.Builder.build returns a new Uri each time. Parameters added after one call appear in the
     * next one.
     */
    public Uri makeItSo() {
        return uriBuilder.build();
    }

    public String asString() {
        return makeItSo().toString();
    }

    private WfcUriBuilder dateParam(String param, long value) {
        return param(param, DateTool.toISO8601(value));
    }

    /**
     * Names are joined with a leading comma that substring(1) removes, for example [driverno,
     * objectuid] gives "driverno,objectuid". The length check keeps substring(1) from running on
     * an empty buffer.
     */
    private WfcUriBuilder columns(Enum<?>[] enumValues) {
        if (enumValues != null && enumValues.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder();
            for (final Enum<?> enumValue : enumValues) {
                stringBuilder.append(",").append(enumValue.name());
            }
            param(WfcCommonActionParameter.columnfilter, stringBuilder.substring(1));
        }
        return this;
    }

    /**
     * appendQueryParameter encodes the value and appends it. Adding the same key twice sends it
     * twice rather than replacing it.
     */
    private WfcUriBuilder param(String param, Object value) {
        if (value != null) {
            uriBuilder.appendQueryParameter(param, value.toString());
        }
        return this;
    }
}
