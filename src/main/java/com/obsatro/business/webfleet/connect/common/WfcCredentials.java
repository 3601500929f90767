/*
 * Immutable holder of login data: account, user, password and API key, plus an optional session
 * token. Each public constructor covers one way of signing in and leaves the other fields null.
 */
package com.obsatro.business.webfleet.connect.common;

public class WfcCredentials {

     public final String accountName;
     public final String userName;
     public final String password;
     public final String apiKey;
     private final String sessionToken;

     /**
      * Session sign-in: account, user and password are null, so needsLogin returns true for such
      * credentials.
      */
     public WfcCredentials(String apiKey, String sessionToken) {
          this(null, null, null, apiKey, sessionToken);
     }

     /**
      * Password sign-in with sessionToken left null; WfcContext.loadCredentials uses this form.
      */
     public WfcCredentials(String accountName, String userName, String password, String apiKey) {
          this(accountName, userName, password, apiKey, null);
     }

     private WfcCredentials(String accountName, String userName, String password, String apiKey, String sessionToken) {
          this.accountName = accountName;
          this.userName = userName;
          this.password = password;
          this.apiKey = apiKey;
          this.sessionToken = sessionToken;
     }

     public String getSessionToken() {
          return sessionToken;
     }
}
