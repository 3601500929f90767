package com.bosch.phyd.sdk;

import android.content.Context;

import java.io.IOException;

/**
 * The Log class implements a verbose logger for developers, which will log all data communication between the sensor and the app to a text file for later inspection of any communication problems.
 * <p>
 * The time stamp, the data received, and the type of message generated will all be logged so that developers can use it to find any bugs in their software.
 * <p>
 * In order to turn on the logger, the SDK has to be initialized with a Context and the enable property set to true. At this point a file will be created, and the logger can be used.
 * <p>
 * Usage:
 * <p>A. Access the logger:</p>
 * <blockquote><pre>
 *    SdkContext.getInstance().getLog();
 * </pre></blockquote>
 * <p>B. Use the logger:</p>
 * <blockquote style="height: 100%"><pre>
 *    log.appendLog("Message");
 * </pre></blockquote>
 * <p>C. Obtain the log file to pass it on to a technical support engineer:</p>
 * <blockquote><pre>
 *    log.getLogFile();
 * </pre></blockquote>
 */
public final class Log extends LogAbstract {

    /**
     * Interface to be implemented when using {@link #setCurrentHook(Hook)}, this allows the developer to display in an Edit text or similar the verbose communication between the Application and the sensor.
     */
    public interface Hook {

        /**
         * This callback asks the developer to display the logged message.
         *
         * @param loggedMessage The message to be logged so that the developer has access to the raw codes that communicate the sensor with the app developed.
         */
        void onLoggedMessage(String loggedMessage);
    }

    // Public methods

    /**
     * This method returns the singleton instance of the {@link Log} used by the library.
     *
     * @return An existing singleton instance of the {@link Log} used by the library.
     */
    public static Log getInstance() {
        // Throws ClassCastException if the SDK context holds another LogAbstract subclass, such as
        // LogMock.
        return (Log) SdkContext.getInstance().getLog();
    }

    Log(Context context, boolean isEnabled) throws Exception {
        super(context, isEnabled);
    }

    @Override
    void writeToFile(String message) {
        if (mBufferedWriter == null) {
            return; // Can be null if log is disabled
        }
        // Flushed after every line, so the file is current even if the writer is never closed.
        try {
            this.mBufferedWriter.append(message);
            this.mBufferedWriter.newLine();
            this.mBufferedWriter.flush();
        } catch (IOException e) {
            // Write errors go to the console only. The caller is never told.
            printToConsole("Failed to write data to log - " + e.toString());
        }
    }

    @Override
    void printToConsole(String message) {
        // All console output uses the tag "PHYDSDK".
        android.util.Log.i("PHYDSDK", message);
    }

    /**
     * Runs inside the LogAbstract constructor, before this class's own state exists, so it may use
     * only the given context.
     */
    @Override
    String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
