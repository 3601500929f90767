/*
 * Chooses which Logger implementation callers get, based on two static flags set by the enable
 * methods. Loggers already handed out keep their type, so the enable calls must come before
 * getLogger is called.
 */
package ie.solrono.driverintelligencelogger;

import android.app.Application;

/**
 * Our logging factory.
 */

public class LoggerFactory {
    private static boolean logcatEnabled;
    private static boolean bugfenderEnabled = false;

    public static void enableBugfender(Application application,
                                       boolean logcat,
                                       boolean uiEventLogging,
                                       boolean crashReporting) {
        bugfenderEnabled = true;
        // Its logcat flag only turns on the SDK's own Logcat capture. It does not set
        // logcatEnabled.
        BugfenderLogger.init(application, logcat, uiEventLogging, crashReporting);
    }

    public static void enableLogcat(boolean enableLogcat) {
        logcatEnabled = enableLogcat;
    }

    public static Logger getLogger(Class cls) {
        return getLogger(cls.getName());
    }

    public static Logger getLogger(String name) {
        // Logcat wins when it is enabled. Otherwise a BugfenderLogger is returned whether or not
        // enableBugfender was called.
        if (logcatEnabled) {
            return new LogcatLogger(name);
        } else if (bugfenderEnabled ){
            return new BugfenderLogger(name);
        } else {
            return new BugfenderLogger(name); // default to this
        }
    }

}
