package com.bosch.phyd.sdk;

import java.util.HashMap;

/**
 * This class will be provided upon reaching any internal inconsistent state, for debug purposes
 */
public class InconsistentState {

    /**
     * Every field stays null until the SDK sets it. Getters return the stored references without
     * copying.
     */
    private HashMap<String,String> mAdditionalInformation;

    /**
     * Gets any additional information to debug your issue.
     *
     * @return The additional information.
     */
    public HashMap<String, String> getAdditionalInformation() {
        return mAdditionalInformation;
    }


    private Connection mConnection;

    /**
     * Gets currently active connection.
     *
     * @return The currently active connection.
     */
    public Connection getConnection() {
        return mConnection;
    }

    private byte[] mLastReceivedMessageData;

    /**
     *  Gets last data received on characteristic.
     *
     * @return The last data received on characteristic.
     */
    public byte[] getLastReceivedMessageData() {
        return mLastReceivedMessageData;
    }

    private byte[] mLastSentMessageData;

    /**
     *  Gets last data sent on characteristic.
     *
     * @return The last data sent on characteristic.
     */
    public byte[] getLastSentMessageData() {
        return mLastSentMessageData;
    }

    // Internal
    private StackTraceElement[] mStackTrace;

    public StackTraceElement[] getStackTrace() {
        return mStackTrace;
    }

    InconsistentState() {
        // Captured at construction, so the trace shows the code path that created this report. The
        // first frames belong to Thread.getStackTrace and this constructor.
        mStackTrace = Thread.currentThread().getStackTrace();
    }

    // "package private" setters to be used by SDK

    void setAdditionalInformation(HashMap<String, String> additionalInformation) {
        this.mAdditionalInformation = additionalInformation;
    }

    void setConnection(Connection connection) {
        this.mConnection = connection;
    }

    void setLastReceivedMessageData(byte[] lastReceivedMessageData) {
        this.mLastReceivedMessageData = lastReceivedMessageData;
    }

    void setLastSentMessageData(byte[] lastSentMessageData) {
        this.mLastSentMessageData = lastSentMessageData;
    }

}
