/*
 * Extends WfcContext with an Android Context so that credentials and endpoint can be written to
 * the default shared preferences and kept in memory as well. load fills a new instance from those
 * preferences, using defaults where keys are missing.
 */
package com.obsatro.business.webfleet.connect.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WfcClientContext extends WfcContext {

     private final Context context;

     public WfcClientContext(Context context) {
          super();
          this.context = context;
     }

     /**
      * Unlike WfcContext.load, this never returns null: missing keys give null credential fields
      * and the default host.
      */
     public static WfcClientContext load(Context context) {
          WfcClientContext wfcClientContext = new WfcClientContext(context);
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
          loadCredentials(sharedPreferences, wfcClientContext);
          loadEndPoint(sharedPreferences, wfcClientContext);
          loadHttpClientConfig(sharedPreferences, wfcClientContext);
          loadAppVersion(context, wfcClientContext);
          return wfcClientContext;
     }

     public void saveCredentials(WfcCredentials wfcCredentials) {
          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
          putCredentials(editor, wfcCredentials);
          // commit writes synchronously, and only then is the in-memory field replaced with the
          // same object.
          editor.commit();
          this.wfcCredentials = wfcCredentials;
     }

     public void saveEndPoint(WfcEndpoint wfcEndpoint) {
          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
          putEndpoint(editor, wfcEndpoint);
          editor.commit();
          this.wfcEndpoint = wfcEndpoint;
     }

     public void doLogout(Context c) {
          WfcContext.logout(c);
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
          // Reloading after the password is removed keeps account, user and API key but sets
          // password to null, so needsLogin then returns true.
          loadCredentials(sharedPreferences, this);
     }
}
