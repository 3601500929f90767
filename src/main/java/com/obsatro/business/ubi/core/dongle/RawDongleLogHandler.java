/*
 * Writes raw text received from the dongle into a timestamped log file in the app's external files
 * directory. On the first message it removes log files older than seven days and opens the file.
 * Every message is then written and flushed at once, and release closes the writer.
 */
package com.obsatro.business.ubi.core.dongle;

import android.text.format.Time;
import android.util.Log;

import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.Date;

public class RawDongleLogHandler extends MessageHandler<byte[]> {
    private static final String LOG_TAG = RawDongleLogHandler.class.getName();
    private static final String RAW_DONGLE_LOG_FILE_PREFIX = "raw_dongle_";
    private static final String RAW_DONGLE_LOG_FILE_SUFFIX = ".log";
    /**
     * Stays null until a file opens. If opening fails, the exception is logged and the next
     * message tries again.
     */
    private FileWriter fileWriter;

    public RawDongleLogHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(byte[] message) {
        try {
            if (fileWriter == null) {
                deleteOldLogFiles();

                File externalFilesDir = coreServiceController.getContext().getExternalFilesDir(null);

                // Time counts months from zero, hence the plus one below; each part after the year
                // is padded to two digits.
                Time now = new Time();
                now.setToNow();

                // File name carries the creation timestamp
                File rawLogFile = new File(
                        externalFilesDir,
                        RAW_DONGLE_LOG_FILE_PREFIX + now.year + twoDigits(now.month + 1) + twoDigits(now.monthDay)
                        + twoDigits(now.hour) + twoDigits(now.minute) + twoDigits(now.second)
                        + RAW_DONGLE_LOG_FILE_SUFFIX);
                Log.i(LOG_TAG, "writing raw dongle log data to '" + rawLogFile + "'");
                fileWriter = new FileWriter(rawLogFile, false);
            }

            // Each entry is the current date text, a colon and the bytes decoded as US-ASCII, and
            // no line separator is added.
            String incomingRawDongleLogLine = (new Date()).toString() + ":" + new String(message, "US-ASCII");
            fileWriter.write(incomingRawDongleLogLine);
            fileWriter.flush();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to create/write/flush OBD RT log file, skipping...", e);
        }
    }

    private String twoDigits(int aInt) {
        // Pads single-digit values with a leading zero, so 5 becomes 05 while 12 stays 12.
        return ((aInt < 10) ? "0" + aInt : aInt + "");
    }

    private void deleteOldLogFiles() {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The filter is used only for its side effect. Matching files last modified more
                // than 604,800,000 ms (seven days) ago are deleted, and returning false keeps the
                // listing result empty.
                if (filename.startsWith(RAW_DONGLE_LOG_FILE_PREFIX) && filename.endsWith(RAW_DONGLE_LOG_FILE_SUFFIX)) {
                    File currentRawDongleLogFile = new File(dir, filename);
                    if (currentRawDongleLogFile.lastModified() < (System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000)) {
                        currentRawDongleLogFile.delete();
                    }
                }
                return false;
            }
        };

        File externalFilesDir = coreServiceController.getContext().getExternalFilesDir(null);
        externalFilesDir.listFiles(filter);
    }

    @Override
    protected void release() {
        Log.i(LOG_TAG, "Stopped raw dongle logging.");
        QuietClose.silently(fileWriter);
    }
}
