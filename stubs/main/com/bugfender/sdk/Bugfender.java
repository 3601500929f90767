/*
 * Stand-in for the Bugfender SDK (not served by the package registry): only the members that
 * BugfenderLogger and registration call. It sends nothing anywhere; every entry goes to the local
 * Android log.
 */
package com.bugfender.sdk;

import android.app.Application;
import android.util.Log;

public final class Bugfender {
    private Bugfender() {
    }

    public static void init(Application application, String appKey, boolean debug) {
    }

    public static void setMaximumLocalStorageSize(long bytes) {
    }

    public static void enableLogcatLogging() {
    }

    public static void enableUIEventLogging(Application application) {
    }

    public static void enableCrashReporting() {
    }

    /** Called by RegistrationFragment once the driver is registered; logged locally. */
    public static void setDeviceString(String key, String value) {
        Log.i("Bugfender", key + "=" + value);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
