package com.obsatro.business.webfleet.connect.common;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static com.obsatro.business.commons.tools.StringUtils.hasNoText;
import static com.obsatro.business.commons.tools.StringUtils.hasText;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_ACCOUNT_KEY;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_API_KEY;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_HOST_DEFAULT;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_HOST_KEY;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_PASSWORD_KEY;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_PROXY_DEFAULT;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_PROXY_KEY;
import static com.obsatro.business.webfleet.connect.common.WfcCommonConstants.WFC_USER_KEY;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build.VERSION;
import android.util.Log;

import com.obsatro.business.commons.http.HttpClientConfig;

/**
 * The WFC context stands as a central place where the address of the WFC service, the user account information
 * and association with client application are all loaded. Each HTTP request must be accompanied with at least
 * some of this information.
 * This object provides methods that can load/save the context persistently in the local Android shared
 * preferences.
 *
 */
public class WfcContext {

     private static final String LOG_TAG = WfcContext.class.getName();

     /**
      * Public and mutable: the load helpers and WfcClientContext assign these directly.
      */
     public WfcCredentials wfcCredentials;
     public WfcEndpoint wfcEndpoint;
     private HttpClientConfig httpClientConfig;
     /**
      * Stays 0 when the package lookup in loadAppVersion fails.
      */
     private Integer appVersion = 0;

     /**
      * Package-private. The static load helpers fill every field after construction.
      */
     WfcContext() {
     }

     public WfcContext(final WfcCredentials wfcCredentials, final WfcEndpoint wfcEndpoint, final HttpClientConfig httpClientConfig) {
          this.wfcEndpoint = wfcEndpoint;
          this.wfcCredentials = wfcCredentials;
          this.httpClientConfig = httpClientConfig;
     }

     /**
      * Removes only the password of the given Webfleet Context leaving all the rest intact.
      */
     public static void logout(Context context) {
          final Editor editor = getDefaultSharedPreferences(context).edit();
          editor.remove(WFC_PASSWORD_KEY);
          editor.commit();
     }

     /**
      * Check if this WFC Context needs login
      */
     public boolean needsLogin() {
          // The apiKey and session token are not considered. Credentials built from an apiKey and
          // session token alone always report true.
          return wfcCredentials == null || hasNoText(wfcCredentials.accountName) || hasNoText(wfcCredentials.userName) || hasNoText(wfcCredentials.password);
     }

     /**
      * Saves the given credentials, endpoint and HTTP client config into the user preferences file
      * and loads the context again from there.
      */
     public static WfcContext save(Context context, WfcCredentials wfcCredentials, WfcEndpoint wfcEndpoint, HttpClientConfig httpClientConfig) {
          final Editor editor = getDefaultSharedPreferences(context).edit();
          putCredentials(editor, wfcCredentials);
          putEndpoint(editor, wfcEndpoint);
          putHttpClientConfig(editor, httpClientConfig);
          editor.commit();
          return load(context);
     }

     /**
      * Method that changes into the preferences data credentials fields
      *
      * @param editor
      * @param wfcCredentials
      */
     static void putCredentials(final Editor editor, WfcCredentials wfcCredentials) {
          // In Android, putString with a null value removes the key. A null accountName therefore
          // deletes the account key, and load() will return null.
          if (wfcCredentials != null) {
               editor.putString(WFC_ACCOUNT_KEY, wfcCredentials.accountName);
               editor.putString(WFC_USER_KEY, wfcCredentials.userName);
               editor.putString(WFC_PASSWORD_KEY, wfcCredentials.password);
               editor.putString(WFC_API_KEY, wfcCredentials.apiKey);
          }
     }

     /**
      * Method that changes into the preferences data endpoint fields
      *
      * @param editor
      * @param wfcEndpoint
      */
     static void putEndpoint(final Editor editor, WfcEndpoint wfcEndpoint) {
          if (wfcEndpoint != null) {
               // Only the host is persisted. Nothing else in the endpoint survives a save/load
               // round trip.
               editor.putString(WFC_HOST_KEY, wfcEndpoint.host);
          }
     }

     /**
      * Method that changes into the preferences data proxy field
      *
      * @param editor
      * @param httpClientConfig
      */
     public static void putHttpClientConfig(final Editor editor, final HttpClientConfig httpClientConfig) {
          if (httpClientConfig != null) {
               // Stored as "host:port", the form loadHttpClientConfig parses.
               final String proxyHost = httpClientConfig.getProxyHost();
               editor.putString(WFC_PROXY_KEY, proxyHost == null ? null : proxyHost + ":" + httpClientConfig.getProxyPort());
          }
     }

     /**
      * Load the full Webfleet Context (including the TCP/IP address of the server, the client application
      * identification, the user identification etc.) from the local Android shared preferences.
      * Returns null if no account has been saved.
      */
     public static WfcContext load(Context context) {
          WfcContext wfcContext = null;
          SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
          // Presence of the account key alone decides. The other keys may be missing and then load
          // as null.
          if (sharedPreferences.contains(WFC_ACCOUNT_KEY)) {
               wfcContext = new WfcContext();
               loadCredentials(sharedPreferences, wfcContext);
               loadEndPoint(sharedPreferences, wfcContext);
               loadHttpClientConfig(sharedPreferences, wfcContext);
               loadAppVersion(context, wfcContext);
          }
          return wfcContext;
     }

     static void loadCredentials(SharedPreferences sharedPreferences, WfcContext wfcContext) {
          final String accountName = sharedPreferences.getString(WFC_ACCOUNT_KEY, null);
          final String userName = sharedPreferences.getString(WFC_USER_KEY, null);
          final String password = sharedPreferences.getString(WFC_PASSWORD_KEY, null);
          final String apiKey = sharedPreferences.getString(WFC_API_KEY, null);
          wfcContext.wfcCredentials = new WfcCredentials(accountName, userName, password, apiKey);
     }

     static void loadEndPoint(SharedPreferences sharedPreferences, WfcContext wfcContext) {
          // Falls back to WFC_HOST_DEFAULT only when no host key exists.
          final String host = sharedPreferences.getString(WFC_HOST_KEY, WFC_HOST_DEFAULT);
          wfcContext.wfcEndpoint = new WfcEndpoint(host);
     }

     /**
      * Reads the proxy as "host:port"; falls back to a config without proxy if it is missing or invalid.
      */
     static void loadHttpClientConfig(SharedPreferences sharedPreferences, WfcContext wfcContext) {
          String proxyHost = sharedPreferences.getString(WFC_PROXY_KEY, WFC_PROXY_DEFAULT);
          HttpClientConfig proxyConfig = null;
          if (hasText(proxyHost)) {
               try {
                    // "gw:8080" gives host "gw", port 8080. "gw" alone throws
                    // ArrayIndexOutOfBounds and "gw:x" throws NumberFormatException. Both are
                    // caught, so no proxy is used. In "a:1:2" everything after the second part is
                    // ignored.
                    String[] proxy = proxyHost.split(":");
                    proxyConfig = new HttpClientConfig(proxy[0], Integer.valueOf(proxy[1]));
               } catch (Exception ex) {
                    Log.e(LOG_TAG, "unable to configure proxy '" + proxyHost + "', continuing w/o proxy...", ex);
               }
          }
          // After loading, httpClientConfig is never null.
          wfcContext.httpClientConfig = proxyConfig == null ? new HttpClientConfig() : proxyConfig;
     }

     static void loadAppVersion(Context context, WfcContext wfcContext) {
          try {
               final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
               // On failure appVersion keeps its earlier value, 0 for a new instance.
               wfcContext.appVersion = packageInfo.versionCode;
          } catch (final NameNotFoundException e) {
               Log.w(LOG_TAG, "Cannot determine app version!", e);
          }
     }

     public HttpClientConfig getHttpClientConfig() {
          return httpClientConfig;
     }

     /**
      * Client application version number
      */
     public Integer getAppVersion() {
          return appVersion;
     }

     /**
      * System software version of the mobile device from which the application is running
      */
     public Integer getOSVersion() {
          // Read from the running device each time, never from preferences.
          return VERSION.SDK_INT;
     }
}
