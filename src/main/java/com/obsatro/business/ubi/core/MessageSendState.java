/*
 * Records, for one sent message, the names of its message file and header file and its send time
 * in milliseconds, all set in the constructor.
 */
package com.obsatro.business.ubi.core;

/**
 * Keeps the state of a sent message.
 */
public class MessageSendState {
    private final String messageFileName;
    private final String messageHeaderFileName;
    private long sendTimeInMs;

    public MessageSendState(String messageFileName, String messageHeaderFileName, long sendTimeInMs) {
        this.messageFileName = messageFileName;
        this.messageHeaderFileName = messageHeaderFileName;
        this.sendTimeInMs = sendTimeInMs;
    }

    /**
     * Only getters are shown, so a stored send time can only be read, not updated.
     */
    public long getSendTimeInMs() {
        return sendTimeInMs;
    }

    public String getMessageFileName() {
        return messageFileName;
    }

    public String getMessageHeaderFileName() {
        return messageHeaderFileName;
    }
}
