/*
 * Sends app log messages to the Bugfender SDK and tags each one with the name given at
 * construction. The static init configures the SDK. LoggerFactory.enableBugfender calls it, and
 * LoggerFactory creates the instances.
 */
package ie.solrono.driverintelligencelogger;

import android.app.Application;

import com.bugfender.sdk.Bugfender;

public class BugfenderLogger implements Logger {
    private String className;

    public static void init(Application application,
                            boolean enableLogcat,
                            boolean enableUiEvent,
                            boolean enableCrashReporting) {
        Bugfender.init(application, "BUGFENDER_APP_KEY_PLACEHOLDER", false);
        Bugfender.setMaximumLocalStorageSize(5242880L);
        // Each flag turns on one extra kind of capture in the SDK, independently of the other two.
        if (enableLogcat) {
            Bugfender.enableLogcatLogging();
        }
        if (enableUiEvent) {
            Bugfender.enableUIEventLogging(application);
        }
        if (enableCrashReporting) {
            Bugfender.enableCrashReporting();
        }
    }

    /**
     * The constructor is protected, so only classes in this package or subclasses can create
     * instances. LoggerFactory is one of those.
     */
    protected BugfenderLogger(String className) {
        this.className = className;
    }

    @Override
    public void info(String message) {
        Bugfender.i(className, message);
    }

    @Override
    public void debug(String message) {

    }

    @Override
    public void warn(String message) {
        Bugfender.w(className, message);
    }

    @Override
    public void warn(String message, Exception e) {
        // Only the exception's message is appended after a newline, not its stack trace. A null
        // message appends the text null, and a null e throws NullPointerException.
        Bugfender.w(className, message + "\n" + e.getMessage());
    }

    @Override
    public void error(String message) {
        Bugfender.e(className, message);
    }

    @Override
    public void error(String message, Exception e) {
        Bugfender.e(className, message + "\n" + e.getMessage());
    }

    @Override
    public void log(String message) {
        // log() comes from OkHttp's logging interface and is sent at debug level.
        Bugfender.d(className, message);
    }
}
