/*
 * Appends raw byte chunks to a numbered ".dat" file in a "dataLog" directory on external storage.
 * The file opens lazily on the first write after construction or after stopDataLog. Each opened
 * file takes the next counter value, either from a per-instance counter or from a static counter
 * shared by every instance built with the shared flag. A null template makes every write a no-op,
 * and a failed write closes the stream so the next write starts a new file.
 */
package com.obsatro.business.commons.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class GenericDataLogger {
    private static final Logger Log = Logger.getLogger(GenericDataLogger.class);

    /**
     * This counter is static and unsynchronized, and it advances once for each file opened by any
     * instance that uses it.
     */
    private static int sharedContinuousDataLogFileNumber = 0;
    private FileOutputStream dataLogStream = null;
    private String dataLogFileNameTemplate = null;
    private int continuousDataLogFileNumber = 0;
    private final boolean useSharedContinuousDataLogFileNumber;

    public GenericDataLogger(String fileNameTemplate, boolean useSharedContinuousDataLogFileNumber) {
        dataLogFileNameTemplate = fileNameTemplate;
        this.useSharedContinuousDataLogFileNumber = useSharedContinuousDataLogFileNumber;
    }

    public void stopDataLog() {
        if (dataLogStream != null) {
            try {
                dataLogStream.flush();
            } catch (Exception e) {
                Log.error("Error while closing DataLogStream.", e);
            }

            QuietClose.silently(dataLogStream);

            dataLogStream = null;
        }
    }

    public void writeDataLog(byte[] data, int dataLength) {
        if (dataLogFileNameTemplate != null) {
            if (dataLogStream == null) {
                try {
                    File dataLogDir = new File(Environment.getExternalStorageDirectory() + File.separator + "dataLog");
                    dataLogDir.mkdirs();
                    // Example: template "gps" with counter 3 gives "gps_3.dat". The counter is
                    // post-incremented even if opening the stream then fails.
                    String filename = dataLogFileNameTemplate
                            + "_"
                            + (useSharedContinuousDataLogFileNumber ? (sharedContinuousDataLogFileNumber++)
                            : continuousDataLogFileNumber++) + ".dat";
                    File logFile = new File(dataLogDir, filename);
                    dataLogStream = new FileOutputStream(logFile);
                } catch (Exception e) {
                    Log.error("Error while creating InputDataLogStream using file '" + dataLogFileNameTemplate + "'", e);
                }
            }

            // A null stream here means opening failed, so this chunk is dropped and the next call
            // retries with a new number.
            if (dataLogStream != null) {
                try {
                    dataLogStream.write(data, 0, dataLength);
                    dataLogStream.flush();
                } catch (Exception e) {
                    Log.error("Error while writing InputDataLogStream.", e);
                    // This resets the stream to null, so a later call opens a freshly numbered
                    // file.
                    stopDataLog();
                }
            }
        }
    }
}
