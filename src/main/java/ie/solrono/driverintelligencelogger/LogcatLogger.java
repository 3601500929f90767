/*
 * Writes log messages to Android's Logcat under the tag given at construction, with one Log level
 * per method.
 */
package ie.solrono.driverintelligencelogger;

import android.util.Log;

public class LogcatLogger implements Logger {
    private final String tag;

    public LogcatLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void info(String message) {
        Log.i(tag, message);
    }

    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }

    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

    @Override
    public void warn(String message, Exception e) {
        // Passing the exception lets Logcat print its full stack trace after the message.
        Log.w(tag, message, e);
    }

    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    @Override
    public void error(String message, Exception e) {
        Log.e(tag, message, e);
    }

    @Override
    public void log(String message) {
        // OkHttp's log() goes to debug level, the same as debug().
        Log.d(tag, message);
    }
}
