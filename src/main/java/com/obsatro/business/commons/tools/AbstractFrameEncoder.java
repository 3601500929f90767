package com.obsatro.business.commons.tools;

import org.apache.log4j.Logger;

public class AbstractFrameEncoder {
    private static final Logger Log = Logger.getLogger(AbstractFrameEncoder.class);

    private GenericDataLogger genericDataLogger;

    /**
     * Defines the template for the frame data log file name.
     *
     * @param dataLogFileNameTemplate name template of the data log file.
     */
    public void setDataLogFileNameTemplate(final String dataLogFileNameTemplate) {
        // Replaces any earlier logger without calling stopDataLog on it, so stop the old one first
        // if it is still writing.
        genericDataLogger = new GenericDataLogger(dataLogFileNameTemplate, false);
    }

    public void setDataLogFileNameTemplate(final String dataLogFileNameTemplate, final boolean appendData) {
        genericDataLogger = new GenericDataLogger(dataLogFileNameTemplate, appendData);
    }

    /**
     * Writes binary data log.
     *
     * @param buffer the binary array of the log data
     * @param length the size of the binary data
     */
    public void writeDataLog(final byte[] buffer, final int length) {
        // Until a file name template has been set, data is dropped without any error.
        if (genericDataLogger != null) {
            genericDataLogger.writeDataLog(buffer, length);
        }
    }

    public void stopDataLog() {
        if (genericDataLogger != null) {
            genericDataLogger.stopDataLog();
        }
    }
}
