package com.bosch.phyd.sdk;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class LogAbstract {

    /**
     * One formatter shared by every instance, using the device default locale.
     */
    private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    static String getTimeStamp() {
        return sDateFormatter.format(new Date());
    }

    private Context mContext;
    private File mFile;
    BufferedWriter mBufferedWriter;

    private String mApplicationName;
    private Log.Hook mHook;

    private boolean mIsEnabled;

    LogAbstract(Context context, boolean isEnabled) throws Exception {

        // Must be set before createLogFile, which builds both the folder and file names from it.
        // Overrides run before subclass fields are initialised.
        mApplicationName = getApplicationName(context);

        mContext = context;

        mIsEnabled = isEnabled;
        if ( isEnabled ) {
            mFile = createLogFile();
            // Opened in append mode, so an existing log keeps its earlier entries across restarts.
            // When disabled here, no file or writer is made, and enabling later only reaches
            // writeToFile.
            mBufferedWriter = new BufferedWriter(new FileWriter(mFile, true));
        }

    }

    /**
     * The developer will use this method to debug, this will log the message to the file specified and it will then display in the console the message.
     *
     * @param loggedMessage The message to be printed on the console for debugging purposes.
     */
    void appendLog(String loggedMessage) {
        if (!mIsEnabled) {
            return;
        }
        writeToFile(loggedMessage);
        printToConsole(loggedMessage);
        // The hook is read once into a local, so a concurrent setCurrentHook(null) cannot clear it
        // between the check and the call.
        Log.Hook currentHook = mHook;
        if (currentHook != null) {
            // Only the hook copy gets a trailing newline.
            currentHook.onLoggedMessage(loggedMessage + "\n");
        }
    }

    private File createLogFile() throws Exception {
        File logFolder;
        File file;
        // For example, the app name "chocapp" gives chocappData/chocapp.log under the app's
        // external files directory.
        logFolder = new File(mContext.getExternalFilesDir(null), mApplicationName + "Data");

        if (!logFolder.exists() && !logFolder.mkdirs()) {
            throw new Exception("Folder with Log file does not exist and cannot be created.");
        }
        file = new File(logFolder, mApplicationName + ".log");

        // An existing file is reused, not truncated.
        if (file.exists()) {
            return file;
        }

        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new Exception("Log file does not exist and cannot be created.");
            }
        }
        return file;
    }

    /**
     * This method will remove the old log file and create a new empty one if any error occurs this method will thrown an exception.
     * Calling this method from the UI thread is not advised, as it might block the UI.
     *
     * @return An {@link Boolean} with the value true if the log file was successfully reset.
     * @throws Exception An error has occurred while resetting the log file.
     */
    public boolean resetLog() throws Exception {
        // The writer is closed first. Returns false when no file exists or it cannot be deleted.
        if (mBufferedWriter != null) {
            mBufferedWriter.close();
        }
        if (mFile != null && mFile.exists()) {
            if (mFile.delete()) {
                mFile = createLogFile();
                // Opened without append because the file was just created empty.
                mBufferedWriter = new BufferedWriter(new FileWriter(mFile));
                // Written only while logging is enabled.
                appendLog(getTimeStamp() + " - Debug log file reset");
                return true;
            }
        }
        if (mFile != null) {
            // Reopen so later writes still reach the log; the file is recreated if it is missing.
            mFile = createLogFile();
            mBufferedWriter = new BufferedWriter(new FileWriter(mFile, true));
        }
        return false;
    }

    /**
     * Returns the logged File, so that the developer can extract the information needed, the File uses the application name with the extension .log, for example, if you application is called chocapp it will be chocapp.log, the file is typically located at **chocappData/chocapp.log**.
     *
     * @return An {@link File} with a valid path to the logged file.
     */
    public File getLogFile() {
        // Null if logging was disabled at construction.
        return mFile;
    }

    /**
     * Returns the current {@link Log.Hook} used to print verbose information on the console.
     * @return The current {@link Log.Hook} being used, can be null.
     */
    public Log.Hook getCurrentHook() {
		return mHook;
	}

    /**
     * This method allows the developer to set a hook to redirect any log call inside a the library to a text view or similar.
     *
     * @param hook The hook to be used to redirect any call to log called by this library allowing the developer to monitor log events at any moment coming from the library.
     */
    public void setCurrentHook(Log.Hook hook) {
		this.mHook = hook;
	}

    // -- Methods to override ---

    abstract void writeToFile(String loggedMessage);

    abstract void printToConsole(String loggedMessage);

    abstract String getApplicationName(Context context);

    // -- Public methods --

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }

}
